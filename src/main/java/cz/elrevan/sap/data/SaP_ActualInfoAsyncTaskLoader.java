/*
 * Loads the current-info screen data in the background: loadInBackground asks the cmSAP web
 * service for the actual-info list and, when the shared SaP_DataSourceSingleton holds favorite
 * station IDs, for those stations' data, and packs both into one SaP_ActualInfoModel. The loader
 * framework then drives onStartLoading, deliverResult, onStopLoading and onReset, which share the
 * cached result in mData so a restarted loader redelivers it without a new request. The class is
 * also the cmSAP client's event listener, and those callbacks only log.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.models.SaP_ActualInfoModel;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.VectorInt32;
import cz.elrevan.sap.webservices.VectorSaP_AktualInfo;
import cz.elrevan.sap.webservices.VectorSaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

import java.util.ArrayList;

public class SaP_ActualInfoAsyncTaskLoader extends AsyncTaskLoader<SaP_ActualInfoModel> implements IWsdl2CodeEvents {

    private static final String TAG = SaP_ActualInfoAsyncTaskLoader.class.getName();

    /**
     * Last result passed to deliverResult; onStartLoading redelivers it and onReset drops it.
     */
    private SaP_ActualInfoModel mData;

    public SaP_ActualInfoAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public SaP_ActualInfoModel loadInBackground() {
        SaP_ActualInfoModel model = new SaP_ActualInfoModel();

        try {
            cmSAP ws = new cmSAP(this);
            ws.setUrl(SaP_ServerUrls.WEBSERVICE_URL_MAIN);
            ws.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);

            VectorSaP_AktualInfo actualInfo = ws.GetAktualniInfo();
            // A null reply becomes an empty list, so this path never puts a null actual-info list
            // into the model.
            model.setActualInfo((actualInfo == null ? new ArrayList<>() : new ArrayList<>(actualInfo)));

            // Get info about favorite stations.
            ArrayList<Integer> fav = SaP_DataSourceSingleton.getInstance().getFavoriteStations();
            // With no favorites the second request is skipped and setFavoriteStations is never
            // called, so the model keeps its default for that field.
            if (!fav.isEmpty()) {
                VectorInt32 idOblibenychStanic = new VectorInt32();
                idOblibenychStanic.addAll(fav);
                VectorSaP_Stanice stanice = ws.GetDataOblibenychStanic(idOblibenychStanic);
                model.setFavoriteStations((stanice == null ? new ArrayList<>() : new ArrayList<>(stanice)));
            }
        }
        catch (Exception ex) {
            // Any failure is logged and the model is still returned, so a failure in the favorites
            // request leaves actual info filled in but favorites unset.
            SaP_Analytics.logException(ex);
        }

        return model;
    }

    @Override
    public void deliverResult(SaP_ActualInfoModel data) {
        try {
            // After reset a non-null result is dropped and not cached, while a null one still
            // clears mData.
            if (isReset()) {
                if (data != null) {
                    return;
                }
            }

            // Set loaded data.
            mData = data;

            // Only a started loader passes the result on; a stopped one keeps it in mData for the
            // next onStartLoading.
            if (isStarted()) {
                // Return result...
                super.deliverResult(data);
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    @Override
    protected void onStartLoading() {
        try {
            // Deliver loaded data...
            if (mData != null) {
                deliverResult(mData);
            }

            // Content changed. Can we deliver new data?
            if (takeContentChanged()) {
                forceLoad();
            }
            else if (mData == null) {
                forceLoad();
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancel loading...
        cancelLoad();
    }

    @Override
    protected void onReset() {
        try {
            // Stop loading.
            onStopLoading();

            if (mData != null) {
                // Clear results and release it.
                mData = null;
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    @Override
    public void onCanceled(SaP_ActualInfoModel data) {
        super.onCanceled(data);
    }

    @Override
    public void Wsdl2CodeStartedRequest() {
        Log.d(TAG, "Remote web service request started.");
    }

    @Override
    public void Wsdl2CodeFinished(String name, Object data) {
        Log.d(TAG, "Remote web service call finished. Method name: " + name);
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
