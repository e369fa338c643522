/*
 * Sends named events to Firebase Analytics and exceptions to Firebase Crashlytics. Any failure
 * while reporting is caught and written to logcat, so callers never get an exception from
 * reporting. The Analytics instance is created lazily from the global context held by
 * SaP_ApplicationContext. If that context has not been initialized, getting the instance throws,
 * and logEvent catches it like any other failure. Events holds the names passed to logEvent.
 */
package cz.elrevan.sap;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SaP_Analytics {

    /**
     * Fully qualified class name, used as the logcat tag for reporting failures.
     */
    private static final String TAG = SaP_Analytics.class.getName();
    /**
     * Created on first use and then shared by all callers; only the synchronized getter reads or
     * writes it.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Event names for logEvent; each string value is identical to its constant name.
     */
    public class Events {
        public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
        public static final String LOGIN_FAILURE = "LOGIN_FAILURE";
        public static final String LOGIN_OPEN_PIN_GENERATOR = "LOGIN_OPEN_PIN_GENERATOR";
        public static final String FAVORITE_ADD_LIST = "FAVORITE_ADD_LIST";
        public static final String FAVORITE_REMOVE_LIST = "FAVORITE_REMOVE_LIST";
        public static final String FAVORITE_ADD_DETAIL = "FAVORITE_ADD_DETAIL";
        public static final String FAVORITE_REMOVE_DETAIL = "FAVORITE_REMOVE_DETAIL";
        public static final String FAVORITE_LIST_SORT = "FAVORITE_LIST_SORT";
        public static final String FAVORITE_LIST_SWITCH_TO_MAP = "FAVORITE_LIST_SWITCH_TO_MAP";
        public static final String FAVORITE_MAP_SWITCH_TO_LIST = "FAVORITE_MAP_SWITCH_TO_LIST";
        public static final String STATION_LIST_SORT = "STATION_LIST_SORT";
        public static final String STATION_LIST_CHANGE_BRANCH = "STATION_LIST_CHANGE_BRANCH";
        public static final String STATION_LIST_SWITCH_TO_MAP = "STATION_LIST_SWITCH_TO_MAP";
        public static final String STATION_SHOW_EVLIST = "STATION_SHOW_EVLIST";
        public static final String STATION_MAP_CHANGE_BRANCH = "STATION_MAP_CHANGE_BRANCH";
        public static final String STATION_MAP_SWITCH_TO_LIST = "STATION_MAP_SWITCH_TO_LIST";
        public static final String ACTUAL_INFO = "ACTUAL_INFO";
        public static final String DOCUMENT_SHOW_SUCCESS = "DOCUMENT_SHOW_SUCCESS";
        public static final String DOCUMENT_SHOW_FAILURE_NO_APP = "DOCUMENT_SHOW_FAILURE_NO_APP";
        public static final String DOCUMENT_SHOW_FAILURE = "DOCUMENT_SHOW_FAILURE";
        public static final String URL_SHOW_SUCCESS = "URL_SHOW_SUCCESS";
        public static final String URL_SHOW_FAILURE_NO_APP = "URL_SHOW_FAILURE_NO_APP";
        public static final String MINIMAP_SHOW_SUCCESS = "MINIMAP_SHOW_SUCCESS";
        public static final String MINIMAP_SHOW_FAILURE_NO_APP = "MINIMAP_SHOW_FAILURE_NO_APP";
        public static final String COMMON_SHOW_ABOUT = "COMMON_SHOW_ABOUT";
    }

    /**
     * Synchronized so that concurrent first calls create and store only one reference.
     * SaP_ApplicationContext.get() throws IllegalStateException if the context was never
     * initialized.
     */
    private static synchronized FirebaseAnalytics getFirebaseAnalytics() {

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(SaP_ApplicationContext.get());
        }

        return firebaseAnalytics;
    }

    /**
     * Log event to Firebase Analytics
     *
     * @param eventName Event name
     */
    public static void logEvent(final String eventName) {
        // Delegates with a null bundle, which logs the event without parameters.
        logEvent(eventName, null);
    }

    /**
     * Log event to Firebase Analytics
     *
     * @param eventName Event name
     * @param params    Event parameters (NULL if no parameters are needed)
     */
    public static void logEvent(final String eventName, final Bundle params) {

        // The catch covers both a failure to obtain the instance and a failure inside logEvent, so
        // the event is dropped with only a logcat entry.
        try {
            getFirebaseAnalytics().logEvent(eventName, params);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to log event: " + eventName, ex);
        }
    }

    /**
     * Log exception to Crashlytics
     *
     * @param throwable Exception
     */
    public static void logException(final Throwable throwable) {

        // Defaults sendToServer to true, so the throwable is always recorded.
        logException(throwable, true);
    }

    /**
     * Log exception to Crashlytics
     *
     * @param throwable     Exception
     * @param sendToServer  If TRUE, exception will be send to Crashlytics
     */
    public static void logException(final Throwable throwable, final boolean sendToServer) {

        try {

            // With false, nothing is recorded anywhere, not even in logcat.
            if (sendToServer) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }

        } catch (Exception ex) {
            // Only a Crashlytics failure lands here; the original throwable is not logged locally.
            Log.e(TAG, "Failed to log exception", ex);
        }
    }
}
