/*
 * Typed access to the app's default SharedPreferences through a lazily created singleton. The
 * constructor reads SaP_ApplicationContext.get(), so getInstance must not be called before that
 * context is initialized. Each getter falls back to its DEFAULT_VALUE_ constant when the key is
 * absent. Setters use apply(), which changes the in-memory values at once and writes to disk
 * asynchronously. firstRun writes the full set of defaults once and clears the first-run flag in
 * the same batch.
 */
package cz.elrevan.sap;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class SaP_Preferences {

    public static final String KEY_COMMON_FIRST_RUN = "pref_common_firstrun";
    public static final String KEY_INTERNAL_LOGIN_PASSCODE = "pref_internal_login_passcode";
    public static final String KEY_INTERNAL_LOGIN_REMEMBER = "pref_internal_login_remember";
    public static final String KEY_LAST_USED_BRANCH = "pref_last_used_branch";
    public static final String KEY_LAST_USED_SCREEN = "pref_last_used_screen";
    public static final String KEY_SHOW_MAIN_STATIONS_ONLY = "pref_show_main_stations_only";
    public static final String KEY_SHOW_RIVER_NAME_IN_LIST = "pref_show_river_name_in_list";
    public static final String KEY_COMMON_START_SCREEN = "pref_common_start_screen";
    public static final String KEY_COMMON_LOCALE = "pref_common_locale";
    public static final String KEY_FIREBASE_TOKEN = "pref_firebase_token";
    public static final String KEY_LISTVIEW_POSITION = "pref_ui_listview_position";
    public static final String KEY_NOTIFICATION_LOGIN = "pref_notification_login";

    public static final boolean DEFAULT_VALUE_FIRST_RUN = true;
    public static final int DEFAULT_VALUE_LAST_USED_BRANCH = 0;
    public static final int DEFAULT_VALUE_LAST_USED_SCREEN = SaP_Enums.ScreenId.STATION_LIST;
    public static final boolean DEFAULT_VALUE_INTERNAL_LOGIN_REMEMBER = false;
    public static final String DEFAULT_VALUE_INTERNAL_LOGIN_PASSCODE = "";
    public static final boolean DEFAULT_VALUE_SHOW_MAIN_STATIONS_ONLY = false;
    public static final boolean DEFAULT_VALUE_SHOW_RIVER_NAME_IN_LIST = false;
    public static final String DEFAULT_VALUE_START_SCREEN = SaP_Enums.StartScreen.LAST_USED;
    public static final String DEFAULT_VALUE_LOCALE = "";
    public static final String DEFAULT_VALUE_FIREBASE_TOKEN = "";
    /**
     * Computed once per class load: the first 6 characters of a random UUID string, for example
     * "3f2a9c" from "3f2a9c1e-…". While the key is absent, getNotificationLogin returns a
     * different value in each process until one is persisted.
     */
    public static final String DEFAULT_VALUE_NOTIFICATION_LOGIN = UUID.randomUUID().toString().substring(0, 6);

    /**
     * Single shared instance, created by getInstance.
     */
    private static SaP_Preferences sPreferences;
    private final SharedPreferences mSharedPreferences;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SaP_Preferences getInstance() {

        if (sPreferences == null) {
            sPreferences = new SaP_Preferences();
        }

        return sPreferences;
    }

    private SaP_Preferences() {

        // Throws IllegalStateException when SaP_ApplicationContext has not been initialized.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SaP_ApplicationContext.get());
    }

    /**
     * Apply default values for preferences.
     * This method applies default values only in case of first run of application and will do nothing otherwise.
     */
    public void firstRun() {

        // Any exception is only reported, so a failed first run leaves the flag set, and the
        // defaults are tried again on the next call.
        try {

            // Re-checks the flag, so any later call is a no-op once false has been stored.
            if (getCommonFirstRun()) {

                final SharedPreferences.Editor editor = mSharedPreferences.edit();

                // The flag is cleared in the same editor batch as the defaults, so they become
                // visible together.
                editor.putBoolean(KEY_COMMON_FIRST_RUN, false);
                editor.putBoolean(KEY_INTERNAL_LOGIN_REMEMBER, DEFAULT_VALUE_INTERNAL_LOGIN_REMEMBER);
                editor.putBoolean(KEY_SHOW_MAIN_STATIONS_ONLY, DEFAULT_VALUE_SHOW_MAIN_STATIONS_ONLY);
                editor.putBoolean(KEY_SHOW_RIVER_NAME_IN_LIST, DEFAULT_VALUE_SHOW_RIVER_NAME_IN_LIST);
                editor.putString(KEY_COMMON_START_SCREEN, DEFAULT_VALUE_START_SCREEN);
                editor.putString(KEY_COMMON_LOCALE, DEFAULT_VALUE_LOCALE);
                editor.putString(KEY_INTERNAL_LOGIN_PASSCODE, DEFAULT_VALUE_INTERNAL_LOGIN_PASSCODE);
                // Persists the random per-load default, fixing the notification login from then
                // on.
                editor.putString(KEY_NOTIFICATION_LOGIN, DEFAULT_VALUE_NOTIFICATION_LOGIN);
                editor.putString(KEY_FIREBASE_TOKEN, DEFAULT_VALUE_FIREBASE_TOKEN);
                editor.putInt(KEY_LAST_USED_BRANCH, DEFAULT_VALUE_LAST_USED_BRANCH);
                editor.putInt(KEY_LAST_USED_SCREEN, DEFAULT_VALUE_LAST_USED_SCREEN);

                // apply() reports no result, so a disk write failure is not seen here.
                editor.apply();
            }
        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }


    /**
     * Returns true until firstRun stores false, including on a fresh install where the key does
     * not exist.
     */
    public boolean getCommonFirstRun() {
        return mSharedPreferences.getBoolean(KEY_COMMON_FIRST_RUN, DEFAULT_VALUE_FIRST_RUN);
    }

    public String getCommonLocale() {
        return mSharedPreferences.getString(KEY_COMMON_LOCALE, DEFAULT_VALUE_LOCALE);
    }

    public String getCommonStartScreen() {
        return mSharedPreferences.getString(KEY_COMMON_START_SCREEN, DEFAULT_VALUE_START_SCREEN);
    }

    public String getFirebaseToken() {
        return mSharedPreferences.getString(KEY_FIREBASE_TOKEN, DEFAULT_VALUE_FIREBASE_TOKEN);
    }

    public void setFirebaseToken(String value) {
        mSharedPreferences.edit().putString(KEY_FIREBASE_TOKEN, value).apply();
    }

    public int getLastUsedBranch() {
        return mSharedPreferences.getInt(KEY_LAST_USED_BRANCH, DEFAULT_VALUE_LAST_USED_BRANCH);
    }

    public int getListviewPosition() {
        // Has no DEFAULT_VALUE_ constant and is not written by firstRun; 0 is used when it is
        // absent.
        return mSharedPreferences.getInt(KEY_LISTVIEW_POSITION, 0);
    }

    public void setListviewPosition(int position) {
        mSharedPreferences.edit().putInt(KEY_LISTVIEW_POSITION, position).apply();
    }

    public void setLastUsedBranch(int branch) {
        mSharedPreferences.edit().putInt(KEY_LAST_USED_BRANCH, branch).apply();
    }

    public int getLastUsedScreenId() {
        return mSharedPreferences.getInt(KEY_LAST_USED_SCREEN, DEFAULT_VALUE_LAST_USED_SCREEN);
    }

    public void setLastUsedScreenId(int screenId) {
        mSharedPreferences.edit().putInt(KEY_LAST_USED_SCREEN, screenId).apply();
    }

    public boolean getShowMainStationsOnly() {
        return mSharedPreferences.getBoolean(KEY_SHOW_MAIN_STATIONS_ONLY, DEFAULT_VALUE_SHOW_MAIN_STATIONS_ONLY);
    }

    public boolean getShowRiverNameInList() {
        return mSharedPreferences.getBoolean(KEY_SHOW_RIVER_NAME_IN_LIST, DEFAULT_VALUE_SHOW_RIVER_NAME_IN_LIST);
    }

    public boolean getLoginRemember() {
        return mSharedPreferences.getBoolean(KEY_INTERNAL_LOGIN_REMEMBER, DEFAULT_VALUE_INTERNAL_LOGIN_REMEMBER);
    }

    public void setLoginRemember(final boolean value) {
        mSharedPreferences.edit().putBoolean(KEY_INTERNAL_LOGIN_REMEMBER, value).apply();
    }

    public String getLoginPasscode() {
        return mSharedPreferences.getString(KEY_INTERNAL_LOGIN_PASSCODE, DEFAULT_VALUE_INTERNAL_LOGIN_PASSCODE);
    }

    public void setLoginPasscode(final String value) {
        mSharedPreferences.edit().putString(KEY_INTERNAL_LOGIN_PASSCODE, value).apply();
    }

    public void setNotificationLogin(String value) {
        mSharedPreferences.edit().putString(KEY_NOTIFICATION_LOGIN, value).apply();
    }

    public String getNotificationLogin() {
        // Falls back to the per-load random default, not to a stored value, when the key is
        // missing.
        return mSharedPreferences.getString(KEY_NOTIFICATION_LOGIN, DEFAULT_VALUE_NOTIFICATION_LOGIN);
    }
}
