/*
 * Loads the station list for one branch off the UI thread as an AndroidX AsyncTaskLoader. Each
 * load first fetches notifications for the stored notification login and, if any came back,
 * replaces the in-memory notifications held by SaP_DataSourceSingleton. It then fetches the
 * stations using the branch, the search text and the main-stations-only preference, and sorts them
 * by the chosen option. The result is cached in mData so onStartLoading can hand it back without a
 * new network call, and onReset drops that cache. The class also receives the web service
 * callbacks, which only log or report to analytics.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.Notification;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.VectorNotification;
import cz.elrevan.sap.webservices.VectorSaP_Stanice;
import cz.elrevan.sap.webservices.WebService;
import cz.elrevan.sap.webservices.cmSAP;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SaP_StationsAsyncTaskLoader extends AsyncTaskLoader<ArrayList<SaP_Stanice>> implements IWsdl2CodeEvents
{
    private static final String TAG = SaP_StationsAsyncTaskLoader.class.getName();
    public static final int ALL_STATIONS = 0;

    private Context mContext;
    private int mBranchID;
    private String mSearchText;
    /**
     * Last result kept by deliverResult, so a restarted loader can redeliver it without
     * refetching; cleared in onReset.
     */
    private ArrayList<SaP_Stanice> mData;
    private final SaP_Enums.ListSortOption mSortOption;

    public SaP_StationsAsyncTaskLoader(Context context, int branchID, String searchText, SaP_Enums.ListSortOption sortOption)
    {
        super(context);
        mContext = context;
        mBranchID = branchID;
        mSearchText = searchText;
        mSortOption = sortOption;
    }

    @Override
    public ArrayList<SaP_Stanice> loadInBackground()
    {
        // Starts empty so the catch block has something to return: a failure before the station
        // fetch yields an empty list, and one after it returns the fetched list as it stands.
        ArrayList<SaP_Stanice> returnList = new ArrayList<>();

        try
        {
            // Loading all notifications, and save them to data source
            WebService wsa = new WebService(this);
            wsa.setUrl(SaP_ServerUrls.WEBSERVICE_URL_ALARMS);
            wsa.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);
            String notificationLogin = SaP_Preferences.getInstance().getNotificationLogin();
            VectorNotification notifications = wsa.GetNotifications(notificationLogin);
            if(notifications != null)
            {
                // A null or empty response leaves the notifications stored by an earlier load in
                // place; only a non-empty one clears and replaces them.
                if(notifications.size() > 0)
                {
                    // Clear old notifications
                    SaP_DataSourceSingleton.getInstance().clearNotification();
                    // Add all notification to the in-memory data
                    for(Notification nitem : notifications)
                    {
                        // Each non-null field of a record becomes its own entry for that station,
                        // so one record can add up to nine entries; SPA1 to SPA3 map to SPA_1 to
                        // SPA_3, all with subtype VS.
                        if(nitem.SPA1 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.SPA_1, SaP_Enums.NotificationSubType.VS, nitem.SPA1);

                        if(nitem.SPA2 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.SPA_2, SaP_Enums.NotificationSubType.VS, nitem.SPA2);

                        if(nitem.SPA3 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.SPA_3, SaP_Enums.NotificationSubType.VS, nitem.SPA3);

                        // All three Q values go in as (CUSTOM, Q) and all three VS values as
                        // (CUSTOM, VS), so only the SPA entries keep distinct types.
                        if(nitem.Q1 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.Q, nitem.Q1);

                        if(nitem.Q2 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.Q, nitem.Q2);

                        if(nitem.Q3 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.Q, nitem.Q3);

                        if(nitem.VS1 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.VS, nitem.VS1);

                        if(nitem.VS2 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.VS, nitem.VS2);

                        if(nitem.VS3 != null)
                            SaP_DataSourceSingleton.getInstance().addNotification(nitem.STANICE_ID, SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.VS, nitem.VS3);
                    }
                }
            }

            // Load all needed data
            cmSAP sapService = new cmSAP(this);
            sapService.setUrl(SaP_ServerUrls.WEBSERVICE_URL_MAIN);
            sapService.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);
            boolean getOnlyMainStations = SaP_Preferences.getInstance().getShowMainStationsOnly();
            // The query takes the branch ID and search text given to the constructor, plus the
            // main-stations-only preference as read at load time.
            VectorSaP_Stanice stanice = sapService.GetSeznamStanic(mBranchID, getOnlyMainStations, mSearchText);

            // A null response becomes an empty list; otherwise the stations are copied into a new
            // ArrayList, which is the list that gets sorted.
            if(stanice == null)
                returnList = new ArrayList<>();
            else
                returnList = new ArrayList<>(stanice);

            if(mSortOption == SaP_Enums.ListSortOption.BY_NAME)
            {
                // A Collator for the default locale orders names by that locale's alphabet rather
                // than by raw char codes, so accented names sort among their base letters.
                final Collator collator = Collator.getInstance(Locale.getDefault());
                Collections.sort(returnList, (o1, o2) -> collator.compare(o1.nazev, o2.nazev));
            }
            else if(mSortOption == SaP_Enums.ListSortOption.BY_VALUE_1H_DESC)
                Collections.sort(returnList, Collections.reverseOrder((lhs, rhs) -> Double.compare(lhs.zMENA_1H, rhs.zMENA_1H)));
            else if(mSortOption == SaP_Enums.ListSortOption.BY_VALUE_3H_DESC)
                Collections.sort(returnList, Collections.reverseOrder((lhs, rhs) -> Double.compare(lhs.zMENA_3H, rhs.zMENA_3H)));

            return returnList;
        }
        catch(Exception e)
        {
            SaP_Analytics.logException(e);
            return returnList;
        }
    }

    /**
     * While reset, a non-null result is dropped without being cached, but a null one falls through
     * and sets mData to null. Otherwise the result is cached first and passed to the superclass
     * only when started, so a stopped loader keeps it for the next onStartLoading.
     */
    @Override
    public void deliverResult(ArrayList<SaP_Stanice> data)
    {
        try
        {
            if(isReset())
            {
                // An async query came in while the loader is stopped. We don't need the result.
                if(data != null)
                {
                    return;
                }
            }
            mData = data;

            if(isStarted())
            {
                // If the Loader is in a started state, deliver the results to the
                // client. The superclass method does this for us.
                super.deliverResult(data);
            }
        }
        catch(Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Redelivers the cached list at once, then starts a background load only when there is no
     * cache or a content change was signalled; takeContentChanged also clears that signal.
     */
    @Override
    protected void onStartLoading()
    {
        try
        {
            if(mData != null)
            {
                deliverResult(mData);
            }
            if(takeContentChanged() || mData == null)
            {
                forceLoad();
            }
        }
        catch(Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }
    @Override
    protected void onStopLoading()
    {
        // Asks AsyncTaskLoader to cancel the running load; a cancelled load's result goes to
        // onCanceled instead of deliverResult.
        cancelLoad();
    }
    @Override
    protected void onReset()
    {
        try
        {
            // Cancels any running load first, then drops the cache so the next onStartLoading sees
            // mData as null and calls forceLoad.
            onStopLoading();
            if(mData != null)
            {
                mData = null;
            }
        }
        catch(Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void Wsdl2CodeStartedRequest()
    {
        Log.d(TAG, "Remote web service request started.");
    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data)
    {
        Log.d(TAG, "Remote web service call finished. Method name: " + methodName);
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex)
    {
        // Logs a generic marker exception followed by the real one, so the two show up together in
        // analytics.
        SaP_Analytics.logException(new Exception("Exception while calling remote web service."));
        SaP_Analytics.logException(ex);
    }

    @Override
    public void Wsdl2CodeEndedRequest()
    {
        Log.d(TAG, "Remote web service request ended.");
    }
}
