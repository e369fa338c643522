/*
 * Robolectric tests that drive the settings through the UI. Each test launches the main activity
 * with SaP_TestSupport.launch and opens the settings through drawer item 6. It then taps
 * preference rows, and for list preferences an entry of their dialog, and relaunches the main
 * activity or reopens a screen to see the effect. Choices made earlier in a test are still in
 * force at later launches in the same test, so the order of steps carries the meaning. The helpers
 * find a preference row by its key in the settings ListView and read back the texts that row
 * shows.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaP_SettingsTest {

    @Before
    public void setUp() throws Exception {
        // The shared support setup runs before every test, and the expectations below start from
        // it: a first launch shows navigation_item3 and eight stations.
        SaP_TestSupport.setUp();
    }

    /** Job: settings from the drawer, the items, the start-screen summary following the choice, the push token. */
    @Test
    public void settingsScreen() throws Exception {
        // The token is stored before the settings activity is created, so the token row's summary
        // at the last assertion can show exactly "token-4711".
        SaP_Preferences.getInstance().setFirebaseToken("token-4711");
        Activity prefs = openSettings(SaP_TestSupport.launch(null));

        // Before any choice, the start screen row's summary is the text of the first option,
        // pref_start_screen_text_01.
        assertEquals(Arrays.asList(prefs.getString(R.string.pref_group_common_start_screen), prefs.getString(R.string.pref_start_screen_text_01)),
                row(prefs, "pref_common_start_screen"));
        // For these rows only the title at index 0 is compared; their summaries are not checked.
        assertEquals(prefs.getString(R.string.pref_locale), row(prefs, "pref_common_locale").get(0));
        assertEquals(prefs.getString(R.string.pref_show_all_stations), row(prefs, "pref_show_main_stations_only").get(0));
        assertEquals(prefs.getString(R.string.pref_show_river_name_in_list), row(prefs, "pref_show_river_name_in_list").get(0));
        assertEquals(prefs.getString(R.string.pref_internal_login_remember), row(prefs, "pref_internal_login_remember").get(0));
        assertEquals(Arrays.asList(prefs.getString(R.string.pref_firebase_token), "token-4711"), row(prefs, "pref_firebase_token"));

        // Dialog entry 1 is the second option, and the summary at index 1 must then switch to
        // pref_start_screen_text_02.
        choose(prefs, "pref_common_start_screen", 1);
        assertEquals(prefs.getString(R.string.pref_start_screen_text_02), row(prefs, "pref_common_start_screen").get(1));
    }

    /** Rules: the chosen start screen opens at start; "last used" opens the screen used last. */
    @Test
    public void startScreen() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        // With nothing chosen yet, the start screen is the station list (navigation_item3).
        assertEquals(main.getString(R.string.navigation_item3), title(main));
        // Drawer position 1 opens the favourites screen (navigation_item2). The relaunch then
        // opening that same screen shows that the default start screen follows the screen used
        // last.
        SaP_TestSupport.clickDrawer(main, 1);
        main = SaP_TestSupport.launch(null);
        assertEquals(main.getString(R.string.navigation_item2), title(main));
        assertTrue(content(main) instanceof SaP_FavoriteStationsListFragment);

        // Entry 3 of the start screen dialog fixes the start screen to navigation_item1, the
        // actual info list, so the favourites used last no longer decide.
        choose(openSettings(main), "pref_common_start_screen", 3);
        main = SaP_TestSupport.launch(null);
        assertEquals(main.getString(R.string.navigation_item1), title(main));
        assertTrue(content(main) instanceof SaP_ActualInfoListFragment);
    }

    /** Rule: a language change shows the dialog, and the next screen opens in that language from its layout on. */
    @Test
    public void languageAppliesToNextScreen() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        // The English title before the change; locale entry 1 switches to Czech, as the title
        // after relaunch shows.
        assertEquals("Station list", title(main));
        Activity prefs = openSettings(main);

        choose(prefs, "pref_common_locale", 1);
        // After the entry tap the latest alert dialog is the language notice, not the list dialog
        // that was just used.
        assertEquals(prefs.getString(R.string.inf_pref_lang_changed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main = SaP_TestSupport.launch(null);
        assertEquals("Seznam stanic", title(main));
        // Drawer item 5 starts an activity for result, so the intent is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        SaP_TestSupport.clickDrawer(main, 5);
        Activity login = SaP_TestSupport.follow(shadowOf(main).getNextStartedActivityForResult().intent);
        // Both a text from the login layout and the toolbar title must be Czech, so the locale
        // applies from inflation on and not only to strings set in code.
        assertEquals("Zapamatovat přihlášení", ((TextView) login.findViewById(R.id.internal_remember)).getText().toString());
        assertEquals("Dokumenty pro zaměstnance", ((Toolbar) login.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Rules: "main stations only" reaches the server's answer (fewer rows); "river name" shows the rivers. */
    @Test
    public void stationListSettings() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The default list shows all eight stations; waiting for exactly 8 also proves the list
        // loaded before the settings change.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);

        Activity prefs = openSettings(main);
        // Entry -1 only taps the row, which toggles a two-state preference without opening a
        // dialog.
        choose(prefs, "pref_show_main_stations_only", -1);
        choose(prefs, "pref_show_river_name_in_list", -1);
        // Drawer item 2 shows the station list again, so it is reloaded with both new settings.
        SaP_TestSupport.clickDrawer(main, 2);
        RecyclerView mainOnly = main.findViewById(R.id.recycler_view);
        // The wait ends on any non-empty list, so a wrong count fails on the next assertion with
        // its number rather than as a wait timeout.
        SaP_TestSupport.waitUntil(() -> mainOnly.getAdapter() != null && mainOnly.getAdapter().getItemCount() > 0);
        // 4 is the count the server returns when asked for main stations only, against 8 for all.
        assertEquals(4, mainOnly.getAdapter().getItemCount());
        // The first row is created and bound through the adapter directly, so its texts do not
        // depend on whether the RecyclerView has laid it out yet.
        RecyclerView.ViewHolder first = mainOnly.getAdapter().createViewHolder(mainOnly, mainOnly.getAdapter().getItemViewType(0));
        mainOnly.getAdapter().bindViewHolder(first, 0);
        List<String> texts = SaP_TestSupport.texts(first.itemView);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Brodek", "Olšava")));
    }

    /** Job: the about dialog with the app's name, version and about texts. */
    @Test
    public void about() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        // Drawer item 7 shows the about dialog in place rather than starting an activity.
        SaP_TestSupport.clickDrawer(main, 7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = SaP_TestSupport.texts(dialog.getWindow().getDecorView());
        // The version line is the about_version format filled with "1.0", compared as the
        // formatted string.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(main.getString(R.string.app_name), String.format(main.getString(R.string.about_version), "1.0"),
                main.getString(R.string.about_copyright), main.getString(R.string.about_rights), main.getString(R.string.about_legal_info))));
    }

    /** Job: back on the main screen, the toast first, leaving on a second back within two seconds, not after. */
    @Test
    public void backTwiceLeaves() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        main.onBackPressed();
        // The first back only shows the toast and leaves the activity running.
        assertEquals(main.getString(R.string.inf_double_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Letting 2100 ms pass on the main looper exceeds the two-second window, so the next back
        // counts as a first back again and shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This third back comes without any clock advance, so it falls inside the window and
        // finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Opens the settings through drawer item 6, builds the started activity with follow, and
     * checks that it is the preferences activity titled navigation_item6.
     */
    private static Activity openSettings(Activity main) throws Exception {
        SaP_TestSupport.clickDrawer(main, 6);
        Activity prefs = SaP_TestSupport.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(prefs instanceof SaP_PreferencesActivity);
        assertEquals(main.getString(R.string.navigation_item6), ((Toolbar) prefs.findViewById(R.id.toolbar)).getTitle().toString());
        return prefs;
    }

    /** Taps the preference's row; for a list preference (entry >= 0) then taps that entry of its dialog. */
    private static void choose(Activity prefs, String key, int entry) {
        ListView list = prefs.findViewById(android.R.id.list);
        int position = position(list, key);
        // The row view comes fresh from the adapter and goes through performItemClick, as a tap
        // would. Idling afterwards lets the dialog or the toggle take effect before the next step.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        SaP_TestSupport.idle();
        if (entry >= 0) {
            // The latest alert dialog here is the one the list preference row just opened.
            ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
            items.performItemClick(items.getAdapter().getView(entry, null, items), entry, items.getAdapter().getItemId(entry));
            SaP_TestSupport.idle();
        }
    }

    /** The title and summary that the preference's row shows. */
    private static List<String> row(Activity prefs, String key) {
        ListView list = prefs.findViewById(android.R.id.list);
        // getView without a recycled view builds the row anew, so the texts reflect the summary as
        // it is now.
        return SaP_TestSupport.texts(list.getAdapter().getView(position(list, key), null, list));
    }

    /**
     * Searches the adapter items linearly by preference key and returns the first match. A missing
     * key fails the test with an AssertionError naming that key, instead of causing an
     * out-of-range error later.
     */
    private static int position(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static String title(Activity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static Fragment content(Activity main) {
        // The screen the drawer shows is the fragment held in content_wrapper.
        return ((SaP_MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }
}
