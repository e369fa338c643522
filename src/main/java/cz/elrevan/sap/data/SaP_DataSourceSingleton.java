/*
 * Keeps one process-wide instance that caches app data in memory and fronts SaP_DataSource for
 * persistence. Station data and the last sync timestamp live only in memory; favorite station IDs
 * are loaded from the database on first use and reloaded after every successful add or remove.
 * Each database operation opens a fresh SaP_DataSource, runs one call and closes it, and failures
 * are logged and turned into false, an empty list or a blank model.
 */
package cz.elrevan.sap.data;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

public class SaP_DataSourceSingleton {

    private static SaP_DataSourceSingleton sInstance;

    /**
     * Kept only in memory through setStations and getStations, and null until first set.
     */
    private ArrayList<SaP_Stanice> mStations;
    /**
     * Reset to 0 at construction, so a new instance counts as never synced until
     * setLastSyncTimestamp is called.
     */
    private long mLastSyncTimestamp;
    /**
     * In-memory copy of the favorite station IDs from the database; isFavorite reads only this
     * list, not the table.
     */
    private ArrayList<Integer> mFavoriteStations;

    /**
     * synchronized so two threads calling at once cannot create two instances; the methods below
     * are not synchronized.
     */
    public static synchronized SaP_DataSourceSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new SaP_DataSourceSingleton();
        }

        return sInstance;
    }

    private SaP_DataSourceSingleton() {
        try {
            // Load all favorites.
            mFavoriteStations = getFavoriteStations();
            resetLastSyncTimestamp();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    public long getLastSyncTimestamp() {
        return mLastSyncTimestamp;
    }

    public void setLastSyncTimestamp(long timestamp) {
        mLastSyncTimestamp = timestamp;
    }

    public void resetLastSyncTimestamp() {
        mLastSyncTimestamp = 0;
    }

    public ArrayList<SaP_Stanice> getStations() {
        return mStations;
    }

    public void setStations(ArrayList<SaP_Stanice> stations) {
        mStations = stations;
    }

    public boolean addFavorite(int stationID) {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            res = ds.addFavorite(stationID);
            ds.close();
            // The cache is refreshed only on success; a failed insert leaves it unchanged.
            if (res) {
                reloadFavoriteStations();
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }

    public boolean removeFavorite(int stationID) {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            res = ds.removeFavorite(stationID);
            ds.close();
            if (res) {
                reloadFavoriteStations();
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }

    public boolean isFavorite(int stationID) {
        try {
            // If the cache is null, iterating throws, the exception is logged and false is
            // returned.
            for (int id : mFavoriteStations) {
                if (id == stationID) {
                    return true;
                }
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return false;
    }

    public ArrayList<Integer> getFavoriteStations() {
        try {
            if (mFavoriteStations == null) {
                reloadFavoriteStations();
            }
            // Returns the cached list itself, not a copy, so a caller that changes it changes the
            // cache until the next reload.
            return mFavoriteStations;
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return new ArrayList<Integer>();
    }

    public void reloadFavoriteStations() {
        try {
            SaP_DataSource ds = new SaP_DataSource();
            // Replaces the cache with a new list; if opening the database throws, the previous
            // list stays, while a failed query inside SaP_DataSource yields an empty list instead.
            mFavoriteStations = ds.getFavoriteStations();
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    // ==============================================================================================
    // Notifications

    public boolean addNotification(int stationID, int type, int subType, double value) {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            // Notification calls go straight to the database with no cache, so every read reflects
            // the current table.
            res = ds.addNotification(stationID, type, subType, value);
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }

    public boolean updateNotification(int id, int type, int subType, double value) {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            res = ds.updateNotification(id, type, subType, value);
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }

    public boolean clearNotification() {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            res = ds.clearAllNotification();
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }

    public boolean removeNotification(int id) {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            res = ds.removeNotification(id);
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }

    public ArrayList<SaP_StationNotificationModel> getNotifications(int stationID) {
        ArrayList<SaP_StationNotificationModel> list = new ArrayList<>();

        try {
            SaP_DataSource ds = new SaP_DataSource();
            list = ds.getNotifications(stationID);
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return list;
    }

    public SaP_StationNotificationModel getNotification(int id) {
        SaP_StationNotificationModel model = new SaP_StationNotificationModel();

        try {
            SaP_DataSource ds = new SaP_DataSource();
            // If opening the database throws, the blank model constructed above is returned.
            model = ds.getNotification(id);
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return model;
    }

    public boolean hasNotifications(int stationID) {
        boolean res = false;
        try {
            SaP_DataSource ds = new SaP_DataSource();
            res = ds.hasNotifications(stationID);
            ds.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return res;
    }
}
