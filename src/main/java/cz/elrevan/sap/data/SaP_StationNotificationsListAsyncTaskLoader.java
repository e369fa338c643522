/*
 * Produces the rows for the sectioned notifications list: a header per station followed by one
 * entry per notification, skipping stations with none. loadInBackground first picks the station
 * source by the sync timestamp, then asks SaP_DataSourceSingleton for each station's
 * notifications. mData holds the last result between deliverResult, onStartLoading and onReset,
 * and the Wsdl2Code callbacks only log or report to analytics.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewEntryItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewHeaderItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.VectorSaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the sectioned list of all stations that have notifications, using the cached station list
 * when the last sync was under 10 minutes ago. Only a list that the service returned is cached and
 * stamped, so a cache read or a failed call does not move the 10 minutes window.
 */
public class SaP_StationNotificationsListAsyncTaskLoader extends AsyncTaskLoader<ArrayList<SaP_SectionListViewItem>> implements IWsdl2CodeEvents {

    private ArrayList<SaP_SectionListViewItem>  mData;
    private Context                             mContext;
    private static final String                 TAG = SaP_StationNotificationsListAsyncTaskLoader.class.getName();

    public SaP_StationNotificationsListAsyncTaskLoader(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public ArrayList<SaP_SectionListViewItem> loadInBackground() {

        ArrayList<SaP_SectionListViewItem>      data        = new ArrayList<>();
        ArrayList<SaP_Stanice>                  stations    = new ArrayList<>();

        try {

            // check if we are in 10 minutes window from last synchronization
            long lastSyncTimestamp                      = SaP_DataSourceSingleton.getInstance().getLastSyncTimestamp();
            // 600000 ms is the 10 minutes window: a sync stamped at 1,000,000 keeps cache reads
            // until 1,600,000. A stored timestamp of 0 puts the window's end 10 minutes after the
            // epoch, so the service is called.
            long threshold10minutesTimestamp            = lastSyncTimestamp + 600000;

            // load data from cache
            if (new Date().getTime() < threshold10minutesTimestamp) {

                Log.d(TAG, "loadInBackground()... loading data from cache.");
                stations = SaP_DataSourceSingleton.getInstance().getStations();
            }
            // load data from remote web service
            else {

                Log.d(TAG, "loadInBackground()... loading data from remote web service.");

                VectorSaP_Stanice   wstations;
                // The loader passes itself as listener, so the Wsdl2Code callbacks below receive
                // this request's events.
                cmSAP               sap = new cmSAP(this);

                sap.setUrl(SaP_ServerUrls.WEBSERVICE_URL_MAIN);
                sap.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);

                // load station list
                wstations = sap.GetSeznamStanic(SaP_StationsAsyncTaskLoader.ALL_STATIONS, false, "");

                // A null reply yields an empty station list and no rows.
                if (wstations == null) {
                    stations = new ArrayList<>();
                }
                else {
                    // Copies the returned vector into an ArrayList, the form the cache takes.
                    stations = new ArrayList<>(wstations);

                    // save station list in cache
                    SaP_DataSourceSingleton.getInstance().setStations(stations);

                    // save last synchronization timestamp
                    SaP_DataSourceSingleton.getInstance().setLastSyncTimestamp(new Date().getTime());
                }
            }

            // create list layout and other data
            for (SaP_Stanice station : stations) {

                // Notifications come from SaP_DataSourceSingleton rather than from the service
                // reply.
                ArrayList<SaP_StationNotificationModel> notifications = SaP_DataSourceSingleton.getInstance().getNotifications(station.iD);

                if (notifications != null && notifications.size() > 0) {

                    // The header holds the station ID as its object, which the list adapter casts
                    // back to an int for the detail screen; each entry holds the notification and
                    // its whole station for the notification screen's extras.
                    data.add(new SaP_SectionListViewHeaderItem(station.nazev, station.iD));

                    for (SaP_StationNotificationModel notification : notifications) {
                        data.add(new SaP_SectionListViewEntryItem(notification, station));
                    }
                }
            }
        }
        catch (Exception e) {
            // Rows added before the exception stay in data and are delivered, so a failure
            // mid-loop gives a partial list.
            SaP_Analytics.logException(e);
        }

        return data;
    }

    @Override
    public void deliverResult(ArrayList<SaP_SectionListViewItem> data) {

        try {

            if (isReset() && data != null) {

                // A result came in after the loader was reset. We don't need it.
                return;
            }

            // Cached even while stopped so onStartLoading can redeliver it.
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

            // Reloads only when nothing is cached or the content was marked changed, so returning
            // to the screen shows the cached rows without checking the 10 minutes window again.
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

            onStopLoading();

            // Dropping the cache makes the next start run loadInBackground again.
            if (mData != null) {
                mData = null;
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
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
        // Reports a generic marker exception followed by the service's own one.
        SaP_Analytics.logException(new Exception("Exception while calling remote web service."));
        SaP_Analytics.logException(ex);
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
        Log.d(TAG, "Remote web service request ended.");
    }
}
