/*
 * Holds the string constants of the local SQLite schema: table names, column names, the column
 * lists used as query projections, and the CREATE and DROP statements. SaP_DataSource builds its
 * inserts, queries and where clauses from TableNames, DataColumns and Projections, and the
 * SqlCommands strings are built from the same constants, so renaming a column here changes the
 * created table and every query together.
 */
package cz.elrevan.sap.data;

public class SaP_DataSourceDefinitions {
    public static class TableNames {
        public static final String FAV_STATIONS = "fav_stations";
        public static final String NOTIFICATIONS = "notifications";
    }

    public static class DataColumns {
        /**
         * Columns shared by both tables; FavoriteStations and Notifications extend it, so its
         * static fields are also reachable as, for example, DataColumns.Notifications.ID.
         */
        public static class Shared {
            public static final String ID = "id";
            public static final String ROW_ID = "row_id";
            public static final String DATE_CREATED = "date_created";
            public static final String DATE_UPDATED = "date_updated";
        }

        public static class FavoriteStations extends Shared {
            public static final String COMPANY_ID = "company_id";
            public static final String STATION_ID = "station_id";
            /**
             * custom_name and date_updated are selected by the projection, but no method of
             * SaP_DataSource writes them, so they stay NULL.
             */
            public static final String CUSTOM_NAME = "custom_name";
        }

        public static class Notifications extends Shared {
            public static final String COMPANY_ID = "company_id";
            public static final String STATION_ID = "station_id";
            public static final String TYPE = "type";
            public static final String SUB_TYPE = "sub_type";
            public static final String VALUE = "value";
        }
    }

    public static class Projections {
        /**
         * Every column of the favorites table, though getFavoriteStations reads only station_id
         * from the result.
         */
        public static final String[] FAV_STATIONS = {
                DataColumns.FavoriteStations.ID,
                DataColumns.FavoriteStations.ROW_ID,
                DataColumns.FavoriteStations.COMPANY_ID,
                DataColumns.FavoriteStations.STATION_ID,
                DataColumns.FavoriteStations.CUSTOM_NAME,
                DataColumns.FavoriteStations.DATE_CREATED,
                DataColumns.FavoriteStations.DATE_UPDATED
        };

        /**
         * Every column of the notifications table, read by getNotifications and getNotification.
         */
        public static final String[] NOTIFICATIONS = {
                DataColumns.Notifications.ID,
                DataColumns.Notifications.ROW_ID,
                DataColumns.Notifications.COMPANY_ID,
                DataColumns.Notifications.STATION_ID,
                DataColumns.Notifications.TYPE,
                DataColumns.Notifications.SUB_TYPE,
                DataColumns.Notifications.VALUE,
                DataColumns.Notifications.DATE_CREATED,
                DataColumns.Notifications.DATE_UPDATED
        };
    }

    public static class SqlCommands {
        /**
         * IF NOT EXISTS makes running the statement again harmless when the table is already
         * there.
         */
        public static final String CREATE_TABLE_FAV_STATIONS = "CREATE TABLE IF NOT EXISTS " + TableNames.FAV_STATIONS + " (" +
                DataColumns.FavoriteStations.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                DataColumns.FavoriteStations.ROW_ID + " TEXT NOT NULL, " +
                DataColumns.FavoriteStations.COMPANY_ID + " INTEGER NOT NULL, " +
                DataColumns.FavoriteStations.STATION_ID + " INTEGER NOT NULL, " +
                DataColumns.FavoriteStations.CUSTOM_NAME + " TEXT NULL, " +
                DataColumns.FavoriteStations.DATE_CREATED + " INTEGER NOT NULL, " +
                DataColumns.FavoriteStations.DATE_UPDATED + " INTEGER NULL " +
                ");";

        public static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS " + TableNames.NOTIFICATIONS + " (" +
                DataColumns.Notifications.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                DataColumns.Notifications.ROW_ID + " TEXT NOT NULL, " +
                DataColumns.Notifications.COMPANY_ID + " INTEGER NOT NULL, " +
                DataColumns.Notifications.STATION_ID + " INTEGER NOT NULL, " +
                DataColumns.Notifications.TYPE + " INTEGER NOT NULL, " +
                DataColumns.Notifications.SUB_TYPE + " INTEGER NOT NULL, " +
                DataColumns.Notifications.VALUE + " REAL NOT NULL, " +
                DataColumns.Notifications.DATE_CREATED + " INTEGER NOT NULL, " +
                DataColumns.Notifications.DATE_UPDATED + " INTEGER NULL " +
                ");";

        /**
         * DROP with IF EXISTS succeeds even when the table is missing.
         */
        public static final String DROP_TABLE_FAV_STATIONS = "DROP TABLE IF EXISTS " + TableNames.FAV_STATIONS + ";";
        public static final String DROP_TABLE_NOTIFICATIONS = "DROP TABLE IF EXISTS " + TableNames.NOTIFICATIONS + ";";
    }
}
