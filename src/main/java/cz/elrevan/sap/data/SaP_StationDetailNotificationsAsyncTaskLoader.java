/*
 * Loads the notifications stored for one station through SaP_DataSourceSingleton on a background
 * thread and keeps the list for redelivery. deliverResult keeps the list, onStartLoading hands it
 * back and reloads only when it is missing or the content changed, and onReset drops it.
 */
package cz.elrevan.sap.data;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.models.SaP_StationNotificationModel;

import java.util.ArrayList;

public class SaP_StationDetailNotificationsAsyncTaskLoader extends AsyncTaskLoader<ArrayList<SaP_StationNotificationModel>> {

    private ArrayList<SaP_StationNotificationModel> mData;
    private Context                                 mContext;
    private int                                     mStationID;

    public SaP_StationDetailNotificationsAsyncTaskLoader(Context context, int stationID) {
        super(context);

        mContext    = context;
        mStationID  = stationID;
    }

    @Override
    public ArrayList<SaP_StationNotificationModel> loadInBackground() {

        // Starts empty, so an exception from the data source still delivers an empty list; if the
        // data source returns null, null is delivered and the next start loads again.
        ArrayList<SaP_StationNotificationModel> data = new ArrayList<>();

        try {
            data = SaP_DataSourceSingleton.getInstance().getNotifications(mStationID);
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }

        return data;
    }

    @Override
    public void deliverResult(ArrayList<SaP_StationNotificationModel> data) {

        try {

            if (isReset() && data != null) {

                // A result came in after the loader was reset. We don't need it.
                return;
            }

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

            // With a cached list, a reload happens only after the content was marked changed.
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

            // Cancels a running load before dropping the cache.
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
    public void onCanceled(ArrayList<SaP_StationNotificationModel> data) {
        super.onCanceled(data);
    }
}
