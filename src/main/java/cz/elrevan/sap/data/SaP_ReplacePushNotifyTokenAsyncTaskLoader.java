/*
 * Asks a remote service to replace an old push-notification token with a new one, running off the
 * main thread as a loader that yields a Boolean. There is no caching or start handling here;
 * onStartLoading is not overridden, so a load runs only when it is forced.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.WebService;

public class SaP_ReplacePushNotifyTokenAsyncTaskLoader extends AsyncTaskLoader<Boolean> implements IWsdl2CodeEvents {

    private static final String TAG = SaP_ReplacePushNotifyTokenAsyncTaskLoader.class.getName();

    private final String mOldDeviceId;
    private final String mNewDeviceId;

    public SaP_ReplacePushNotifyTokenAsyncTaskLoader(Context context, final String oldDeviceId, final String newDeviceId) {
        super(context);
        mOldDeviceId = oldDeviceId;
        mNewDeviceId = newDeviceId;
    }

    /**
     * Replaces the push notification token on the remote web service in background.
     * @return True if the remote call completed without an exception.
     */
    @Override
    public Boolean loadInBackground() {
        boolean result = false;
        try {
            final WebService wService = new WebService(this);
            wService.setUrl(SaP_ServerUrls.WEBSERVICE_URL_ALARMS);
            wService.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);
            // The service's return value is ignored; result becomes true only when this call
            // returns without throwing.
            wService.ReplaceToken(mOldDeviceId, mNewDeviceId);
            result = true;
        }
        catch (Exception e) {
            // Any failure is logged and false is returned.
            SaP_Analytics.logException(e);
        }
        return result;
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
