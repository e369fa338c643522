/*
 * Shows the settings screen. onCreate puts a SaP_PreferencesFragment built from R.xml.preferences
 * in the content area and registers a change listener on the default SharedPreferences. On each
 * change the listener refreshes the fragment's summaries, and a change of the locale key also
 * shows a message dialog with a close button. onDestroy unregisters the same listener that
 * onCreate registered.
 */
package cz.elrevan.sap.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;

public class SaP_PreferencesActivity extends SaP_BaseActivity {
    /**
     * Read by the change listener; the null check covers any callback that arrives before onCreate
     * assigns it.
     */
    private SaP_PreferencesFragment mPrefsFragment;
    /**
     * A single final instance, so unregistering in onDestroy removes exactly the object that was
     * registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            try {
                if (mPrefsFragment != null)
                    mPrefsFragment.updateSummaries();

                // The dialog only tells the user about the language change; this listener does not
                // apply the new locale.
                if (key.equals(SaP_Preferences.KEY_COMMON_LOCALE)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaP_PreferencesActivity.this);

                    alertDialogBuilder.setMessage(getString(R.string.inf_pref_lang_changed));
                    alertDialogBuilder.setNegativeButton(R.string.button_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // Show the AlertDialog
                    alertDialog.show();
                }
            } catch (Exception ex) {
                SaP_Analytics.logException(ex);
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.sap_activity_preferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setToolbarNavigationIcon(R.drawable.ic_drawer_arrow_back);

            this.mPrefsFragment = new SaP_PreferencesFragment();
            // The framework fragment manager is needed because PreferenceFragment is an
            // android.app fragment, not an androidx one.
            getFragmentManager().beginTransaction().replace(R.id.content_wrapper, this.mPrefsFragment).commit();

            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mPrefChangedListener);
        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mPrefChangedListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Finishes without setting a result.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SaP_PreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            try {
                super.onCreate(savedInstanceState);
                addPreferencesFromResource(R.xml.preferences);

                // Called right after the XML is loaded, so the summaries are correct before the
                // first change event.
                updateSummaries();
            } catch (Exception ex) {
                SaP_Analytics.logException(ex);
            }
        }

        /**
         * Sets the start-screen summary to one of four texts based on the value read from
         * SaP_Preferences; a value outside those cases keeps the previous summary. The Firebase
         * token is shown as the token preference's summary. Any exception is logged, and the
         * summaries that were already set stay.
         */
        public void updateSummaries() {
            try {
                PreferenceManager prefMgr = getPreferenceManager();
                SaP_Preferences prefs = SaP_Preferences.getInstance();

                // Start screen up-to-date
                ListPreference startScreenPref = (ListPreference) prefMgr.findPreference(SaP_Preferences.KEY_COMMON_START_SCREEN);
                EditTextPreference firebaseTokenPref = (EditTextPreference) prefMgr.findPreference(SaP_Preferences.KEY_FIREBASE_TOKEN);

                switch (prefs.getCommonStartScreen()) {
                    case SaP_Enums.StartScreen.LAST_USED:
                        startScreenPref.setSummary(getActivity().getString(R.string.pref_start_screen_text_01));
                        break;
                    case SaP_Enums.StartScreen.FAVORITES:
                        startScreenPref.setSummary(getActivity().getString(R.string.pref_start_screen_text_02));
                        break;
                    case SaP_Enums.StartScreen.STATION_LIST:
                        startScreenPref.setSummary(getActivity().getString(R.string.pref_start_screen_text_03));
                        break;
                    case SaP_Enums.StartScreen.ACTUAL_INFO:
                        startScreenPref.setSummary(getActivity().getString(R.string.pref_start_screen_text_04));
                        break;
                }
                firebaseTokenPref.setSummary(SaP_Preferences.getInstance().getFirebaseToken());
            } catch (Exception ex) {
                SaP_Analytics.logException(ex);
            }
        }
    }
}
