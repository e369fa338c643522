/*
 * Robolectric tests of the actual-info screen and of the server URL setting. Each test calls
 * SaP_TestSupport.setUp, launches the app through its launcher activity and drives the main
 * activity by drawer clicks, menu items and view clicks. Between steps it runs the main looper
 * while loaders work on background threads. The expected values are fetched from the same server
 * with cmSAP, so the assertions follow the served data rather than fixed counts. Shared helpers
 * read the content fragment, the bound station names of a list and the marker titles on the map.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_TestSupport;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SaP_ActualInfoTest {

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
    }

    @Test
    public void actualInfoCountsStatusesAndOpensTheStationsOfOne() throws Exception {
        SaP_MainActivity main = (SaP_MainActivity) SaP_TestSupport.launch(null);
        SaP_TestSupport.clickDrawer(main, 0);
        waitForActualInfo(main);

        // Expected: the stations that the server serves, counted per state
        Map<Integer, List<String>> byStatus = new TreeMap<>();
        // The full station list is requested directly, so the expected counts come from the same
        // data the screen loads.
        for (SaP_Stanice station : new cmSAP(null, SaP_ServerUrls.WEBSERVICE_URL_MAIN).GetSeznamStanic(0, false, "")) {
            // TreeMap keeps the states in ascending typ order, and the card is expected to list
            // its rows in that order.
            byStatus.computeIfAbsent(station.stav.typ, k -> new ArrayList<>()).add(station.nazev);
        }
        List<String> expected = new ArrayList<>();
        // Each state adds its name, then its count. For example, two stations in state 5 give the
        // status string of 5 followed by "2", which matches how texts() reads a row.
        byStatus.forEach((typ, names) -> {
            expected.add(SaP_Utils.getStationStatusString(typ));
            expected.add(String.valueOf(names.size()));
        });
        assertTrue(byStatus.size() > 2);
        assertEquals(expected, SaP_TestSupport.texts(main.findViewById(R.id.cardview1_list)));
        // With no favourite set after setUp, the favourites card is expected to be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.cardview2).getVisibility());
        assertEquals(3, SaP_Preferences.getInstance().getLastUsedScreenId());

        // A tap on the row of 1. SPA lists exactly the stations in that state
        ViewGroup rows = main.findViewById(R.id.cardview1_list);
        // The row index equals the position of state 5 among the sorted keys, because the rows
        // follow the TreeMap order.
        rows.getChildAt(new ArrayList<>(byStatus.keySet()).indexOf(5)).performClick();
        SaP_TestSupport.idle();
        assertTrue(content(main) instanceof SaP_ActualInfoStationsListFragment);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The adapter is only set once loading ends, so the test polls for it before reading any
        // names.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(byStatus.get(5), names(list));
        assertEquals(SaP_Utils.getStationStatusString(5), ((TextView) main.findViewById(R.id.selected_branch)).getText().toString());

        // Their map, and back to the list
        shadowOf(main).clickMenuItem(R.id.action_switch_to_map);
        SaP_TestSupport.idle();
        assertTrue(content(main) instanceof SaP_ActualInfoStationsMapFragment);
        // The markers appear asynchronously. This wait also checks that the map shows exactly the
        // state-5 stations, in the same order.
        SaP_TestSupport.waitUntil(() -> markers(main).equals(byStatus.get(5)));

        shadowOf(main).clickMenuItem(R.id.action_switch_to_list);
        SaP_TestSupport.idle();
        assertTrue(content(main) instanceof SaP_ActualInfoStationsListFragment);
        // Switching back creates a new list, so the recycler view is looked up again instead of
        // reusing the earlier one.
        RecyclerView again = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> again.getAdapter() != null);
        assertEquals(byStatus.get(5), names(again));
    }

    @Test
    public void favouritesWarnOnlyWhenOneReachedAFloodActivityLevel() throws Exception {
        SaP_MainActivity main = (SaP_MainActivity) SaP_TestSupport.launch(null);

        // The star in the station list: Dolní Lhota (normal state) is no warning
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // At least one row must be laid out, because the star is clicked on a visible child.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // names() returns adapter positions, and using one as a child index assumes that the row
        // is among the laid-out children.
        list.getChildAt(names(list).indexOf("Dolní Lhota")).findViewById(R.id.is_favorite).performClick();
        SaP_TestSupport.clickDrawer(main, 0);
        waitForActualInfo(main);
        assertFavourites(main, false);

        // Lesná has an increased level (state 4), Horní Ves reaches the 1st SPA (5), Podhradí the extreme flood (8)
        int[][] cases = {{301, 0}, {102, 1}, {203, 1}};
        // Each pair holds a station ID and whether the card should warn (1) or not (0). The
        // favourite is removed after its case, so only Dolní Lhota remains between cases.
        for (int[] c : cases) {
            SaP_DataSourceSingleton.getInstance().addFavorite(c[0]);
            // The refresh reloads the data, so the card reflects the favourite just added.
            shadowOf(main).clickMenuItem(R.id.action_refresh);
            waitForActualInfo(main);
            assertFavourites(main, c[1] == 1);
            SaP_DataSourceSingleton.getInstance().removeFavorite(c[0]);
        }

        // The card's link opens the favourites
        main.findViewById(R.id.cardview2_link).performClick();
        SaP_TestSupport.idle();
        assertTrue(content(main) instanceof SaP_FavoriteStationsListFragment);
    }

    @Test
    public void serverSettingReplacesSchemeAndHostOnly() throws Exception {
        // server is private, so it is reached by reflection.
        Method server = SaP_ServerUrls.class.getDeclaredMethod("server", String.class);
        server.setAccessible(true);
        String base = System.getProperty("sap.server");
        // Only the scheme and host are replaced by the configured base. The path and query stay as
        // they are.
        assertEquals(base + "/a/b.asmx?WSDL", server.invoke(null, "https://ws.example/a/b.asmx?WSDL"));
        assertEquals(base + "/c?x=http://y", server.invoke(null, "http://h.example/c?x=http://y"));
        assertTrue(SaP_ServerUrls.WEBSERVICE_URL_ALARMS.startsWith(base + "/"));
        // Without the property, the URL passes through unchanged. The finally block restores the
        // property, because later tests in this JVM read it.
        System.clearProperty("sap.server");
        try {
            assertEquals("https://ws.example/a", server.invoke(null, "https://ws.example/a"));
        } finally {
            System.setProperty("sap.server", base);
        }
    }

    private static void waitForActualInfo(SaP_MainActivity main) {
        // Loading counts as finished only once the progress bar is gone and the status card is
        // shown.
        SaP_TestSupport.waitUntil(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && main.findViewById(R.id.cardview1).getVisibility() == View.VISIBLE);
    }

    private static void assertFavourites(SaP_MainActivity main, boolean warning) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardview2).getVisibility());
        assertEquals(main.getString(warning ? R.string.actualinfo_fav_warning : R.string.actualinfo_fav_ok),
                ((TextView) main.findViewById(R.id.cardview2_text)).getText().toString());
        // getCreatedFromResId tells which drawable resource the image came from, so the icon is
        // checked without comparing bitmaps.
        assertEquals(warning ? R.drawable.ic_actual_info_warning : R.drawable.ic_actual_info_ok, shadowOf(((ImageView) main.findViewById(R.id.cardview2_image)).getDrawable()).getCreatedFromResId());
    }

    static Fragment content(SaP_MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /** Station names of the list's rows, each bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so rows off screen are
            // included, not only the laid-out children.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.station_name)).getText().toString());
        }
        return names;
    }

    /** Titles of the marker views in the map stand-in. */
    static List<String> markers(SaP_MainActivity main) {
        ViewGroup map = main.findViewById(R.id.map);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only ImageView children count as markers, and their content description carries the
            // station name.
            if (map.getChildAt(i) instanceof ImageView) {
                titles.add(map.getChildAt(i).getContentDescription().toString());
            }
        }
        return titles;
    }
}
