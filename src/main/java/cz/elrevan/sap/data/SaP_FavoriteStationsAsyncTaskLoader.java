/*
 * Loads current data for the user's favourite stations from a remote SOAP service in the
 * background and sorts it for display. loadInBackground reads the favourite station ids from
 * SaP_DataSourceSingleton, sends them in one request and orders the result by the sort option
 * fixed in the constructor. The result is cached in mData, handed back on start and cleared on
 * reset, following the usual AsyncTaskLoader pattern. The Wsdl2Code callbacks only log.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.VectorInt32;
import cz.elrevan.sap.webservices.VectorSaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SaP_FavoriteStationsAsyncTaskLoader extends AsyncTaskLoader<ArrayList<SaP_Stanice>> implements IWsdl2CodeEvents {

    public static final int ALL_STATIONS = 0;

    private static final String TAG = SaP_FavoriteStationsAsyncTaskLoader.class.getName();

    private ArrayList<SaP_Stanice> mData;
    private Context mContext;
    /**
     * Final, so a different sort order needs a new loader instance.
     */
    private final SaP_Enums.ListSortOption mSortOption;

    public SaP_FavoriteStationsAsyncTaskLoader(final Context context, SaP_Enums.ListSortOption sortOption) {
        super(context);
        mContext = context;
        mSortOption = sortOption;
    }

    /**
     * Loading data in background.
     * @return Data loaded from remote web service.
     */
    @Override
    public ArrayList<SaP_Stanice> loadInBackground() {
        // Starts empty, so a failure anywhere below still returns a non-null list.
        ArrayList<SaP_Stanice> list = new ArrayList<SaP_Stanice>();
        try {
            final ArrayList<Integer> oblibeneStanice = SaP_DataSourceSingleton.getInstance().getFavoriteStations();
            final VectorInt32 pOblibene = new VectorInt32();
            // The ids are copied into the service's own vector type, in favourites order.
            pOblibene.addAll(oblibeneStanice);

            final cmSAP wService = new cmSAP(this);
            wService.setUrl(SaP_ServerUrls.WEBSERVICE_URL_MAIN);
            wService.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);

            final VectorSaP_Stanice stanice = wService.GetDataOblibenychStanic(pOblibene);
            if (stanice == null) {
                // Pokud neni vzdalena sluzba dostupna, bude pouzito prazdne pole, aby zpracovavajici logika
                // stejne s polem pracovala tak, ze vase aplikace nespadne, kdyz to nastane a web service neni dostupny.
                list = new ArrayList<SaP_Stanice>();
            }
            else {
                // Copies the response into a plain ArrayList, so sorting works on this copy and
                // not on the service's vector.
                list = new ArrayList<SaP_Stanice>(stanice);
            }

            if (mSortOption == SaP_Enums.ListSortOption.BY_NAME) {
                // Sorting data.
                final Collator collator = Collator.getInstance(Locale.getDefault());
                Collections.sort(list, (s1, s2) -> collator.compare(s1.nazev, s2.nazev)); // by station name
            }
            else if (mSortOption == SaP_Enums.ListSortOption.BY_VALUE_1H_DESC) {
                // Sorting data.
                Collections.sort(list, Collections.reverseOrder((o1, o2) -> Double.compare(o1.zMENA_1H, o2.zMENA_1H)));
            }
            else if (mSortOption == SaP_Enums.ListSortOption.BY_VALUE_3H_DESC) {
                // Sorting data.
                Collections.sort(list, Collections.reverseOrder((o1, o2) -> Double.compare(o1.zMENA_3H, o2.zMENA_3H)));
            }
        }
        catch (Exception e) {
            // Errors are logged; list keeps whatever was assigned before the failure, possibly
            // empty or unsorted.
            SaP_Analytics.logException(e);
        }
        return list;
    }

    /**
     * Delivering results to the LoaderManager, which will forward them to the client (main thread).
     * @param data Data to forward to the main thread.
     */
    @Override
    public void deliverResult(ArrayList<SaP_Stanice> data) {
        try {
            // A non-null result that arrives after a reset is dropped without being cached or
            // delivered.
            if (isReset() && data != null) {
                // Loader has been reset.
            }
            else {
                mData = data;
                if (isStarted()) {
                    super.deliverResult(data);
                }
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        try {
            // Cached data is shown at once; a new request follows only if the content was flagged
            // as changed or nothing is cached yet.
            if (mData != null) {
                deliverResult(mData);
            }
            if (takeContentChanged()) {
                forceLoad();
            }
            else if (mData == null) {
                forceLoad();
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        try {
            // Ensure the loader is stopped.
            onStopLoading();
            if (mData != null) {
                // Dropping the cache makes the next start fetch from the service again.
                mData = null;
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCanceled(ArrayList<SaP_Stanice> data) {
        super.onCanceled(data);
    }

    @Override
    public void Wsdl2CodeStartedRequest() {
        Log.d(TAG, "Remote web service request started.");
    }

    @Override
    public void Wsdl2CodeFinished(String wsName, Object wsData) {
        Log.d(TAG, String.format("Remote web service call finished. Method name: %s", wsName));
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception e) {
        SaP_Analytics.logException(new Exception("Exception while calling remote web service."));
        SaP_Analytics.logException(e);
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
        Log.d(TAG, "Remote web service request ended.");
    }
}
