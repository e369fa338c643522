/*
 * Wraps one writable SQLite connection for the favorite-station and notification tables defined in
 * SaP_DataSourceDefinitions. The constructor opens the database through SaP_SQLiteOpenHelper, each
 * method runs one insert, delete, update or query on it, and close releases the helper;
 * SaP_DataSourceSingleton creates an instance per operation and closes it afterwards. Every method
 * catches its own exceptions, logs them through SaP_Analytics, and reports failure as false, an
 * empty list or a blank model instead of throwing. The transaction methods track an open
 * transaction in mTransactionStarted so that begin pairs with exactly one commit or rollback.
 */
package cz.elrevan.sap.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ApplicationContext;
import cz.elrevan.sap.data.SaP_DataSourceDefinitions.DataColumns;
import cz.elrevan.sap.models.SaP_StationNotificationModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class SaP_DataSource {

    public static final String DATABASE_NAME = "pla-sap.db";
    public static final int DATABASE_VERSION = 1;

    private SaP_SQLiteOpenHelper mSQLiteOpenHelper = null;
    /**
     * Set in the constructor and nulled by close; the transaction methods check it for null and
     * openness, while the data methods call it directly, so after close they throw a
     * NullPointerException that their catch logs.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * True between a beginTransaction that started a transaction and the matching
     * commitTransaction or rollbackTransaction; it stops a second begin from nesting and stops
     * ending a transaction that was never begun.
     */
    private boolean mTransactionStarted;

    public SaP_DataSource() {
        // Get database instance...
        mSQLiteOpenHelper = new SaP_SQLiteOpenHelper(SaP_ApplicationContext.get());
        mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
    }

    public void close() {
        try {
            // Closing the helper closes the database it opened; both fields are then nulled, so
            // this instance must not be used again.
            mSQLiteOpenHelper.close();

            // Object will be dispose/close by GC.
            mSQLiteOpenHelper = null;
            mSQLiteDatabase = null;

            SQLiteDatabase.releaseMemory();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    public boolean beginTransaction() {
        try {
            // Returns true also when nothing was started because the database is closed or a
            // transaction is already open; false only when beginning throws.
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen() && !mTransactionStarted) {
                mSQLiteDatabase.beginTransaction();
                mTransactionStarted = true;
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }

        return true;
    }

    public boolean commitTransaction() {
        try {
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen() && mTransactionStarted) {
                // Marking success before endTransaction makes SQLite keep the changes; without it
                // endTransaction undoes them, which rollbackTransaction relies on.
                mSQLiteDatabase.setTransactionSuccessful();
                mSQLiteDatabase.endTransaction();
                mTransactionStarted = false;
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }

        return true;
    }

    public boolean rollbackTransaction() {
        try {
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen() && mTransactionStarted) {
                // Ending without setTransactionSuccessful discards every change made since
                // beginTransaction.
                mSQLiteDatabase.endTransaction();
                mTransactionStarted = false;
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }

        return true;
    }

    public boolean addFavorite(int stationID) {
        try {
            ContentValues values = new ContentValues();
            // Each row gets a fresh random UUID in row_id beside the autoincrement id, and this
            // method always writes company_id as 0.
            values.put(DataColumns.FavoriteStations.ROW_ID, UUID.randomUUID().toString());
            values.put(DataColumns.FavoriteStations.COMPANY_ID, 0);
            values.put(DataColumns.FavoriteStations.STATION_ID, stationID);
            // Creation time is stored as milliseconds since the epoch, matching the INTEGER
            // column.
            values.put(DataColumns.FavoriteStations.DATE_CREATED, new Date().getTime());

            long newID = mSQLiteDatabase.insert(SaP_DataSourceDefinitions.TableNames.FAV_STATIONS, null, values);
            // SQLiteDatabase.insert returns -1 on failure rather than throwing. Nothing checks for
            // an existing row, so adding the same station twice stores two rows.
            return (newID != -1);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }
    }

    public boolean removeFavorite(int stationID) {
        try {
            String whereClause = DataColumns.FavoriteStations.STATION_ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(stationID)};

            // Deletes every row for the station, duplicates included, and returns true even when
            // no row matched.
            mSQLiteDatabase.delete(SaP_DataSourceDefinitions.TableNames.FAV_STATIONS, whereClause, whereArgs);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }

        return true;
    }

    public boolean isFavorite(int stationID) {
        try {
            String whereClause = DataColumns.FavoriteStations.STATION_ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(stationID)};

            // Counts matching rows instead of loading them; any count above zero, for example 2
            // after a duplicate add, means favorite.
            long count = DatabaseUtils.queryNumEntries(mSQLiteDatabase, SaP_DataSourceDefinitions.TableNames.FAV_STATIONS, whereClause, whereArgs);
            return (count > 0);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return false;
    }

    public ArrayList<Integer> getFavoriteStations() {
        ArrayList<Integer> result = new ArrayList<>();

        try {
            // Selects every row with no filter or order, so IDs come in whatever order SQLite
            // returns and may repeat if a station was added twice.
            Cursor cursor = mSQLiteDatabase.query(
                    SaP_DataSourceDefinitions.TableNames.FAV_STATIONS,
                    SaP_DataSourceDefinitions.Projections.FAV_STATIONS,
                    null, null, null, null, null);

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(DataColumns.FavoriteStations.STATION_ID));
                result.add(id);
            }
            cursor.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return result;
    }

    // ======================================================================
    // Notifications

    public boolean addNotification(int stationID, int type, int subType, double value) {
        try {
            ContentValues values = new ContentValues();
            // As with favorites, each notification gets a random row_id and company_id 0; the
            // autoincrement id is what update, remove and getNotification later look up.
            values.put(DataColumns.Notifications.ROW_ID, UUID.randomUUID().toString());
            values.put(DataColumns.Notifications.COMPANY_ID, 0);
            values.put(DataColumns.Notifications.STATION_ID, stationID);
            values.put(DataColumns.Notifications.TYPE, type);
            values.put(DataColumns.Notifications.SUB_TYPE, subType);
            values.put(DataColumns.Notifications.VALUE, value);
            values.put(DataColumns.Notifications.DATE_CREATED, new Date().getTime());

            long newID = mSQLiteDatabase.insert(SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS, null, values);
            return (newID != -1);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }
    }

    public boolean updateNotification(int id, int type, int subType, double value) {
        try {
            // Matches on the autoincrement id, not the station; only type, sub type and value
            // change, and true is returned even if no row had that id.
            String whereClause = DataColumns.Notifications.ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(id)};

            ContentValues values = new ContentValues();
            values.put(DataColumns.Notifications.TYPE, type);
            values.put(DataColumns.Notifications.SUB_TYPE, subType);
            values.put(DataColumns.Notifications.VALUE, value);

            mSQLiteDatabase.update(SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS, values, whereClause, whereArgs);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }

        return true;
    }

    public boolean clearAllNotification() {
        try {
            // Empties the notifications table for all stations in one statement and leaves
            // favorites untouched.
            mSQLiteDatabase.execSQL("delete from " + SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS);
            return true;
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }
    }

    public boolean removeNotification(int id) {
        try {
            String whereClause = DataColumns.Notifications.ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(id)};

            mSQLiteDatabase.delete(SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS, whereClause, whereArgs);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
            return false;
        }

        return true;
    }

    public ArrayList<SaP_StationNotificationModel> getNotifications(int stationID) {
        ArrayList<SaP_StationNotificationModel> result = new ArrayList<>();

        try {
            String whereClause = DataColumns.Notifications.STATION_ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(stationID)};

            // Rows come back ordered by value ascending, so stored values 5.0, 1.5 and 3.0 are
            // returned as 1.5, 3.0, 5.0.
            Cursor cursor = mSQLiteDatabase.query(
                    SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS,
                    SaP_DataSourceDefinitions.Projections.NOTIFICATIONS,
                    whereClause, whereArgs, null, null, DataColumns.Notifications.VALUE);

            while (cursor.moveToNext()) {
                SaP_StationNotificationModel model = new SaP_StationNotificationModel();
                model.setID(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.ID)));
                model.setStationID(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.STATION_ID)));
                model.setType(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.TYPE)));
                model.setSubType(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.SUB_TYPE)));
                model.setValue(cursor.getDouble(cursor.getColumnIndex(DataColumns.Notifications.VALUE)));

                result.add(model);
            }
            cursor.close();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return result;
    }

    public SaP_StationNotificationModel getNotification(int ID) {
        // Returned as constructed when no row has this id or the query fails, so callers get a
        // blank model rather than null.
        SaP_StationNotificationModel model = new SaP_StationNotificationModel();

        try {
            String whereClause = DataColumns.Notifications.ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(ID)};

            Cursor cursor = mSQLiteDatabase.query(
                    SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS,
                    SaP_DataSourceDefinitions.Projections.NOTIFICATIONS,
                    whereClause, whereArgs, null, null, DataColumns.Notifications.VALUE);

            // id is the primary key, so at most one row matches and the loop fills the model at
            // most once.
            while (cursor.moveToNext()) {
                model.setID(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.ID)));
                model.setStationID(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.STATION_ID)));
                model.setType(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.TYPE)));
                model.setSubType(cursor.getInt(cursor.getColumnIndex(DataColumns.Notifications.SUB_TYPE)));
                model.setValue(cursor.getDouble(cursor.getColumnIndex(DataColumns.Notifications.VALUE)));
            }

            cursor.close();

        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return model;
    }

    public boolean hasNotifications(int stationID) {
        try {
            String whereClause = DataColumns.Notifications.STATION_ID + "=?";
            String[] whereArgs = new String[] {String.valueOf(stationID)};

            // Uses a raw COUNT(*) with the station id bound as an argument, and returns true for
            // one or more notifications on that station.
            long count = DatabaseUtils.longForQuery(mSQLiteDatabase, "SELECT COUNT(*) FROM " + SaP_DataSourceDefinitions.TableNames.NOTIFICATIONS + " WHERE " + whereClause, whereArgs);
            return count > 0;
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return false;
    }
}
