/*
 * Groups the app's constants as nested types. ListSortOption is an enum of list sort orders with
 * explicit integer ids that survive storage as plain ints. The other nested classes are holders of
 * int or String constants for station status, notification type and subtype, station units, start
 * screens and screen ids.
 */
package cz.elrevan.sap;

public class SaP_Enums {

    /**
     * Values for List sort parameters
     */
    public enum ListSortOption {

        BY_NAME(0),
        BY_VALUE_1H_DESC(1),
        BY_VALUE_3H_DESC(2);

        /**
         * Explicit id kept separate from ordinal(), so reordering the constants does not change
         * stored values.
         */
        private final int mValue;

        ListSortOption(final int value) {
            this.mValue = value;
        }

        public int id() {
            return mValue;
        }

        /**
         * Inverse of id(): for example 1 maps to BY_VALUE_1H_DESC. Any value outside 0 to 2
         * returns null, so callers must handle null.
         */
        public static ListSortOption fromInteger(final int value) {

            switch (value) {
                case 0:
                    return BY_NAME;
                case 1:
                    return BY_VALUE_1H_DESC;
                case 2:
                    return BY_VALUE_3H_DESC;
                default:
                    return null;
            }
        }
    }

    /**
     * Station status
     */
    public static class StationStatus {
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
        public static final int STATUS_5 = 5;
        public static final int STATUS_6 = 6;
        public static final int STATUS_7 = 7;
        public static final int STATUS_8 = 8;
        public static final int STATUS_9 = 9;
        public static final int STATUS_10 = 10;
    }

    /**
     * Notification Type
     */
    public static class NotificationType {
        /**
         * Unlike StationStatus, which starts at 1, these codes start at 0.
         */
        public static final int SPA_1 = 0;
        public static final int SPA_2 = 1;
        public static final int SPA_3 = 2;
        public static final int CUSTOM = 3;
    }

    /**
     * Notification Subtype
     */
    public static class NotificationSubType {
        public static final int VS = 0;
        public static final int Q = 1;
    }

    /**
     * Unit for values of stations
     */
    public static class StationUnit {
        public static final int CM = 0;
        public static final int MNM = 1;
        public static final int AAA = 5;
    }

    public static class StartScreen {

        /**
         * Stored as strings under SaP_Preferences.KEY_COMMON_START_SCREEN; LAST_USED is the
         * default there.
         */
        public static final String LAST_USED = "LAST_USED";
        public static final String FAVORITES = "FAVORITES";
        public static final String STATION_LIST = "STATION_LIST";
        public static final String ACTUAL_INFO = "ACTUAL_INFO";
    }

    public static class ScreenId {

        /**
         * Stored as ints under SaP_Preferences.KEY_LAST_USED_SCREEN, where STATION_LIST (1) is the
         * default.
         */
        public static final int FAVORITES = 0;
        public static final int STATION_LIST = 1;
        public static final int STATION_MAP = 2;
        public static final int ACTUAL_INFO = 3;
    }
}
