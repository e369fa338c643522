/*
 * Fetches one station's detail from the remote web service on a background thread and keeps it so
 * the loader framework can hand it back on later starts. loadInBackground builds a cmSAP client
 * with this loader as its event listener, so the Wsdl2Code callbacks below only log progress or
 * report errors to analytics. The cached mData is the state shared by deliverResult,
 * onStartLoading and onReset: it is kept on delivery, redelivered on start and dropped on reset.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

public class SaP_StationDetailAsyncTaskLoader extends AsyncTaskLoader<SaP_Stanice> implements IWsdl2CodeEvents {

    private SaP_Stanice mData;
    private Context     mContext;
    private int         mStationID;

    private static final String TAG = SaP_StationDetailAsyncTaskLoader.class.getName();

    public static final int ALL_STATIONS = 0;

    public SaP_StationDetailAsyncTaskLoader(Context context, int stationID) {
        super(context);

        mContext    = context;
        mStationID  = stationID;
    }

    @Override
    public SaP_Stanice loadInBackground() {

        // Stays null when the call throws, so a failed request is delivered as null; because mData
        // is then null, the next onStartLoading triggers a fresh load.
        SaP_Stanice station = null;

        try {

            cmSAP sap = new cmSAP(this);

            sap.setUrl(SaP_ServerUrls.WEBSERVICE_URL_MAIN);
            sap.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);

            station = sap.GetDetailStanice(mStationID);
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }

        return station;
    }

    @Override
    public void deliverResult(SaP_Stanice data) {

        try {

            if (isReset() && data != null) {

                // A result came in after the loader was reset. We don't need it.
                return;
            }

            // Cached even when the loader is stopped, so onStartLoading can redeliver it without
            // another request.
            mData = data;

            if (isStarted()) {
                super.deliverResult(data);
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    protected void onStartLoading() {

        try {

            if (mData != null) {
                deliverResult(mData);
            }

            // Loads only when nothing is cached or the content was marked changed; otherwise the
            // redelivered cache is enough.
            if (takeContentChanged() || mData == null) {
                forceLoad();
            }

        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {

        try {

            // Cancels any request in flight before the cache is dropped.
            onStopLoading();

            if (mData != null) {
                mData = null;
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCanceled(SaP_Stanice station) {
        super.onCanceled(station);
    }

    @Override
    public void Wsdl2CodeStartedRequest() {
        Log.d(TAG, "Remote web service request started.");
    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        Log.d(TAG, "Remote web service call finished. Method name: " + methodName);
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        SaP_Analytics.logException(new Exception("Exception while calling remote web service."));
        SaP_Analytics.logException(ex);
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
        Log.d(TAG, "Remote web service request ended.");
    }
}
