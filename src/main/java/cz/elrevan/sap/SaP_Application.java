package cz.elrevan.sap;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Registers the global crash handler and sets up the shared context and preferences before any
 * other component runs.
 */
public class SaP_Application extends Application {

    public static final String EXTRAS_PARAM_NOTIFICATION_ID = "NOTIFICATION_ID";

    public static final String EXTRAS_PARAM_STATION = "STATION";

    public static final String EXTRAS_PARAM_STATION_ID = "STATION_ID";

    public static final String EXTRAS_PARAM_STATUS_ID = "STATUS_ID";

    public static final String EXTRAS_PARAM_DOCS_PUB_AREA = "DOCS_PUB_AREA";

    public static final String EXTRAS_PARAM_NEW_PASSCODE = "NEW_PASSCODE";

    /**
     * Set in the constructor so exceptions thrown during onCreate are already routed to
     * Crashlytics.
     */
    public SaP_Application() {
        // Set global exception handler that will catch and send to analytics all uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new SaP_UncaughtExceptionHandler());
    }

    @Override
    public void onCreate() {

        // Failures here are reported and swallowed, so the app keeps starting with whatever was
        // initialized before the failing step.
        try {

            super.onCreate();

            // Enable vectors in resources for API support below 21
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            // Disable night mode to always use daylight theme and don't change it based on system
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            // Initialize Application Context for globally valid context of application
            SaP_ApplicationContext.initialize(this);

            // Initialize application preferences
            initializePreferences();

        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    /**
     * Initialize application preferences
     */
    private void initializePreferences() {

        // Writes back the current notification login so the value, falling back to the generated
        // default when absent, is persisted.
        final SaP_Preferences preferences = SaP_Preferences.getInstance();
        preferences.setNotificationLogin(preferences.getNotificationLogin());

        // Once the first-run flag is cleared, continue with application launch
        if (!preferences.getCommonFirstRun()) {
            return;
        }

        // Only reached while the first-run flag is set: firstRun() applies the defaults and
        // clears it.
        preferences.firstRun();
    }

}
