/*
 * Robolectric tests for the station list, the favourites list and the favourites map, plus direct
 * checks of the loader, the favourites store and the list adapter. The UI tests launch the main
 * activity through SaP_TestSupport and trigger toolbar items, dialog picks and row taps. After
 * each action, `waitRows` waits until the RecyclerView has a new adapter with every row laid out,
 * and then row texts, star drawables and drawn colours are read. Calling SaP_TestSupport.setUp()
 * again before another launch models a new start, after which the stored branch and favourites are
 * asserted. Expected names, ids, dates and states come from the data the server answers with.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_TestSupport;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.data.SaP_StationsAsyncTaskLoader;
import cz.elrevan.sap.data.SaP_StationsListAdapter;
import cz.elrevan.sap.ui.viewholders.SaP_StationsListViewHolder;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.SaP_StavStavice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Station list, favourites and the favourites map (issue 7), run from the launcher against the replacement server.
 * A tall screen keeps all eight rows laid out; native graphics let the marker pictures be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaP_StationsTest {

    /**
     * The eight stations of all branches, in the order the list shows under the default sort (sort
     * dialog index 0).
     */
    private static final List<String> BY_NAME = Arrays.asList("Brodek", "Dolní Lhota", "Horní Ves", "Kamenná", "Lesná", "Mlýnec", "Podhradí", "Zátoka");

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
        // The context is taken after SaP_TestSupport.setUp(), so each test uses the one that setup
        // prepared.
        ctx = SaP_TestSupport.context();
    }

    // ---- job 1: station list ----

    @Test
    public void stationListShowsRowsSortsPicksBranchKeepsItAndOpensDetailAndMap() throws Exception {
        // `commit` writes the setting synchronously, so it is in place before the activity starts
        // and the rows include the river line.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(SaP_Preferences.KEY_SHOW_RIVER_NAME_IN_LIST, true).commit();
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // With no action, any adapter with all its rows laid out is accepted, which is the first
        // load.
        waitRows(list, null);

        assertEquals(BY_NAME, names(list));
        assertEquals(ctx.getString(R.string.pla_branch_00), text(main, R.id.selected_branch));
        // The count label is followed directly by the number of rows, 8 for all branches.
        assertEquals(ctx.getString(R.string.label_stations_count) + 8, text(main, R.id.number_of_rows));
        // The measurement time is formatted in the test's locale and time zone, so the expectation
        // does not depend on the machine.
        String date = date("2025-04-14T12:00:00");
        // 301 is measured in m a.s.l. and has a flow; 103 in cm without flow; colours from the states the server computed.
        assertEquals(Arrays.asList("Lesná", "Říčka", level("313.05", 1), flow("7.90"), date), SaP_TestSupport.texts(row(list, "Lesná")));
        assertEquals(Arrays.asList("Brodek", "Olšava", level("265", 0), date), SaP_TestSupport.texts(row(list, "Brodek")));
        assertEquals(ctx.getColor(R.color.station_status_4), color(row(list, "Lesná")));
        assertEquals(ctx.getColor(R.color.station_status_7), color(row(list, "Brodek")));
        // ic_item_favorite_1 is the picture of a station that is not a favourite. A tap switches
        // it to ic_item_favorite_2, as the favourites test shows.
        assertEquals(R.drawable.ic_item_favorite_1, star(row(list, "Lesná")));

        menu(main, R.id.action_sort);
        // Sort dialog index 1 gives an order by value, not by name. Index 0 then restores BY_NAME.
        pick(list, 1);
        assertEquals(Arrays.asList("Horní Ves", "Brodek", "Zátoka", "Podhradí", "Dolní Lhota", "Lesná", "Kamenná", "Mlýnec"), names(list));
        menu(main, R.id.action_sort);
        pick(list, 0);
        assertEquals(BY_NAME, names(list));

        menu(main, R.id.action_pick_branch);
        // The branch dialog offers four entries. Index 3 is the pla_branch_rl branch, which holds
        // Kamenná and Lesná.
        assertEquals(4, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        pick(list, 3);
        assertEquals(Arrays.asList("Kamenná", "Lesná"), names(list));
        assertEquals(ctx.getString(R.string.pla_branch_rl), text(main, R.id.selected_branch));
        assertEquals(ctx.getString(R.string.label_stations_count) + 2, text(main, R.id.number_of_rows));

        // Next start: the branch is kept.
        SaP_TestSupport.setUp();
        // The activity is launched again after the new setup. It must come up on the branch picked
        // before, not on branch 0.
        main = SaP_TestSupport.launch(null);
        list = main.findViewById(R.id.recycler_view);
        waitRows(list, null);
        assertEquals(Arrays.asList("Kamenná", "Lesná"), names(list));
        assertEquals(ctx.getString(R.string.pla_branch_rl), text(main, R.id.selected_branch));

        // A branch without (main) stations shows the empty view; its refresh button loads again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // With main stations only, branch 3 has no rows, so the empty view replaces the
        // pull-to-refresh list. The flag is cleared before the refresh button is used, so that
        // reload finds the two stations again.
        prefs.edit().putBoolean(SaP_Preferences.KEY_SHOW_MAIN_STATIONS_ONLY, true).commit();
        menu(main, R.id.action_pick_branch);
        pick(list, 3);
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pull_to_refresh).getVisibility());
        prefs.edit().putBoolean(SaP_Preferences.KEY_SHOW_MAIN_STATIONS_ONLY, false).commit();
        View refresh = main.findViewById(R.id.empty_action_refresh);
        // `waitRows` records the current adapter before clicking, so it waits for the adapter the
        // refresh creates rather than accepting the one already shown.
        waitRows(list, refresh::performClick);
        assertEquals(Arrays.asList("Kamenná", "Lesná"), names(list));
        assertEquals(View.GONE, main.findViewById(android.R.id.empty).getVisibility());

        row(list, "Lesná").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SaP_StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 301 is Lesná's station id. A missing extra would give the default 0 and fail.
        assertEquals(301, detail.getIntExtra("STATION_ID", 0));

        menu(main, R.id.action_switch_to_map);
        // The fragment is read from the content_wrapper container, as in `content`.
        assertTrue(content(main) instanceof SaP_StationsMapFragment);
    }

    @Test
    public void pullToRefreshShowsBellOfNewAlarm() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitRows(list, null);
        // Without the river setting: no river line; no alarm yet: no bell.
        assertEquals(Arrays.asList("Horní Ves", level("168", 0), flow("35.80")), SaP_TestSupport.texts(row(list, "Horní Ves")).subList(0, 3));
        assertEquals(View.GONE, row(list, "Horní Ves").findViewById(R.id.station_notification).getVisibility());

        // The alarm is stored under the notification login the app's preferences hold, for station
        // 102 (Horní Ves), with an empty device id.
        String alarm = "stanice=102&device_id=&user=" + SaP_Preferences.getInstance().getNotificationLogin();
        get(alarm + "&vs=150");
        try {
            SwipeRefreshLayout swipe = main.findViewById(R.id.pull_to_refresh);
            // The refresh listener is read from SwipeRefreshLayout's private field mListener, so
            // `onRefresh` runs just as it would after a pull gesture.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            waitRows(list, () -> {
                try {
                    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
                } catch (IllegalAccessException e) {
                    // Runnable cannot throw checked exceptions, so a reflection failure is turned
                    // into a test failure.
                    throw new AssertionError(e);
                }
            });
            // After the reload, only the station with an alarm shows the bell, and the refresh
            // indicator has been switched off.
            assertEquals(View.VISIBLE, row(list, "Horní Ves").findViewById(R.id.station_notification).getVisibility());
            assertEquals(View.GONE, row(list, "Kamenná").findViewById(R.id.station_notification).getVisibility());
            assertFalse(swipe.isRefreshing());
        } finally {
            get(alarm + "&remove=vs-150");
        }
    }

    // ---- job 2: favourites ----

    @Test
    public void starsAddFavouritesKeptAcrossRestartListedSortedAndRemoved() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitRows(list, null);
        // Each tap on a star of the all-stations list marks that station as a favourite.
        for (String name : Arrays.asList("Dolní Lhota", "Horní Ves", "Lesná")) {
            star(list, name).performClick();
        }
        assertEquals(R.drawable.ic_item_favorite_2, star(row(list, "Horní Ves")));

        // After a new start, stars set before are still shown and others are not. This proves the
        // favourites were stored, not just drawn.
        SaP_TestSupport.setUp();
        main = SaP_TestSupport.launch(null);
        list = main.findViewById(R.id.recycler_view);
        waitRows(list, null);
        assertEquals(R.drawable.ic_item_favorite_2, star(row(list, "Lesná")));
        assertEquals(R.drawable.ic_item_favorite_1, star(row(list, "Brodek")));

        // Drawer item 1 opens the favourites screen, whose toolbar title is navigation_item2.
        SaP_TestSupport.clickDrawer(main, 1);
        assertEquals(ctx.getString(R.string.navigation_item2), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // The favourites fragment has its own RecyclerView, so it is looked up again.
        RecyclerView favs = main.findViewById(R.id.recycler_view);
        waitRows(favs, null);
        assertEquals(Arrays.asList("Dolní Lhota", "Horní Ves", "Lesná"), names(favs));
        assertEquals(R.drawable.ic_item_favorite_2, star(row(favs, "Dolní Lhota")));

        menu(main, R.id.action_sort);
        pick(favs, 1);
        assertEquals(Arrays.asList("Horní Ves", "Dolní Lhota", "Lesná"), names(favs));

        // On the favourites screen, removing a star reloads the list, so each removal waits for a
        // new adapter with one row fewer.
        waitRows(favs, () -> star(favs, "Horní Ves").performClick());
        assertEquals(Arrays.asList("Dolní Lhota", "Lesná"), names(favs));
        waitRows(favs, () -> star(favs, "Dolní Lhota").performClick());
        waitRows(favs, () -> star(favs, "Lesná").performClick());
        // After the last favourite is removed, the empty view shows the no-favourites text instead
        // of a list.
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.empty).getVisibility());
        assertTrue(SaP_TestSupport.texts(main.findViewById(android.R.id.empty)).contains(ctx.getString(R.string.inf_no_fav_stations)));

        menu(main, R.id.action_switch_to_map);
        // Switching to the map from the favourites list opens the favourites map, not the stations
        // map.
        assertTrue(content(main) instanceof SaP_FavoriteStationsMapFragment);
    }

    @Test
    public void starTappedAgainActsOnTheStateItShows() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitRows(list, null);
        // Three taps with idle between them must end in the favourite state and store station 102
        // once. The fourth tap must then remove it. Each tap acts on what the star shows at that
        // moment.
        for (int tap = 1; tap <= 3; tap++) {
            star(list, "Horní Ves").performClick();
            SaP_TestSupport.idle();
        }
        assertEquals(R.drawable.ic_item_favorite_2, star(row(list, "Horní Ves")));
        assertEquals(Arrays.asList(102), SaP_DataSourceSingleton.getInstance().getFavoriteStations());
        star(list, "Horní Ves").performClick();
        SaP_TestSupport.idle();
        assertEquals(R.drawable.ic_item_favorite_1, star(row(list, "Horní Ves")));
        assertTrue(SaP_DataSourceSingleton.getInstance().getFavoriteStations().isEmpty());
    }

    // ---- job 3: favourites map ----

    @Test
    public void favouritesMapShowsMarkersInfoWindowOpensDetailAndGoesBackToList() throws Exception {
        // Favourites are stored through the singleton before launch, so the map starts with these
        // three stations.
        for (int id : new int[]{101, 103, 301}) {
            SaP_DataSourceSingleton.getInstance().addFavorite(id);
        }
        Activity main = SaP_TestSupport.launch(null);
        SaP_TestSupport.clickDrawer(main, 1);
        waitRows(main.findViewById(R.id.recycler_view), null);
        menu(main, R.id.action_switch_to_map);

        ViewGroup map = main.findViewById(R.id.map);
        // Three children means one marker for each favourite.
        SaP_TestSupport.waitUntil(() -> map.getChildCount() == 3);
        // State 7 (3rd flood level): large and red; state 1 (normal): small and green.
        Bitmap big = ((BitmapDrawable) marker(map, "Brodek").getDrawable()).getBitmap();
        Bitmap small = ((BitmapDrawable) marker(map, "Dolní Lhota").getDrawable()).getBitmap();
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.map_marker_size), big.getWidth());
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.map_marker_size_small), small.getWidth());
        // The centre pixel of each marker picture has the colour of the station's state. Reading
        // it needs the native graphics mode set on the class.
        assertEquals(ctx.getColor(R.color.station_status_7), big.getPixel(big.getWidth() / 2, big.getHeight() / 2));
        assertEquals(ctx.getColor(R.color.station_status_1), small.getPixel(small.getWidth() / 2, small.getHeight() / 2));

        marker(map, "Lesná").performClick();
        View info = map.findViewWithTag("info_window");
        String date = date("2025-04-14T12:00:00");
        // The info window lists name, state label, date, level and flow, in that order.
        assertEquals(Arrays.asList("Lesná", ctx.getString(R.string.station_status_4), date, level("313.05", 1), flow("7.90")),
                SaP_TestSupport.texts(info));

        info.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SaP_StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301, detail.getIntExtra("STATION_ID", 0));

        menu(main, R.id.action_switch_to_list);
        RecyclerView favs = main.findViewById(R.id.recycler_view);
        waitRows(favs, null);
        // Coming back from the map, the favourites list again shows the three stations in name
        // order.
        assertEquals(Arrays.asList("Brodek", "Dolní Lhota", "Lesná"), names(favs));
    }

    // ---- rules ----

    @Test
    public void loaderFiltersBranchAndMainStationsAndSortsByNameAndChanges() {
        // `loadInBackground` runs on the test thread, so no activity is needed for these rules.
        assertEquals(Arrays.asList("Mlýnec", "Podhradí", "Zátoka"), load(2, SaP_Enums.ListSortOption.BY_NAME));
        assertEquals(Arrays.asList("Horní Ves", "Brodek", "Dolní Lhota"), load(1, SaP_Enums.ListSortOption.BY_VALUE_1H_DESC));
        // Ties keep the server's order.
        assertEquals(Arrays.asList("Zátoka", "Podhradí", "Mlýnec"), load(2, SaP_Enums.ListSortOption.BY_VALUE_3H_DESC));
        // The main-only flag is set after the first loads and must still apply to the loads that
        // follow, so the loader reads it each time.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(SaP_Preferences.KEY_SHOW_MAIN_STATIONS_ONLY, true).commit();
        assertEquals(Arrays.asList("Brodek", "Dolní Lhota", "Mlýnec", "Podhradí"), load(0, SaP_Enums.ListSortOption.BY_NAME));
        assertEquals(Arrays.asList("Mlýnec", "Podhradí"), load(2, SaP_Enums.ListSortOption.BY_NAME));
    }

    @Test
    public void favouritesAreStoredAndRemovedPerStation() throws Exception {
        SaP_DataSourceSingleton favs = SaP_DataSourceSingleton.getInstance();
        // Adding 101 twice and removing it once must leave it out, so an id is stored only once.
        favs.addFavorite(101);
        favs.addFavorite(101);
        favs.addFavorite(202);
        favs.removeFavorite(101);
        assertFalse(favs.isFavorite(101));
        assertTrue(favs.isFavorite(202));

        // After a new setup, the stored favourites list holds only 202.
        SaP_TestSupport.setUp();
        assertEquals(Arrays.asList(202), SaP_DataSourceSingleton.getInstance().getFavoriteStations());
    }

    @Test
    public void rowShowsUnitByStavMnmFlowOnlyWhenMeasuredAndBranchWithoutRiver() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(SaP_Preferences.KEY_SHOW_RIVER_NAME_IN_LIST, true).commit();
        Activity main = SaP_TestSupport.launch(null);
        // Station A has no flow (0), level unit 1 and no river. Station B has flow 3.25, unit 0
        // and a river.
        SaP_Stanice noFlow = station("A", "", 1, 250.5, 0);
        SaP_Stanice withFlow = station("B", "Řeka", 0, 120, 3.25);
        // The list holds both stations, so rows 0 and 1 can be bound to the same holder in turn.
        SaP_StationsListAdapter adapter = new SaP_StationsListAdapter(main, new ArrayList<>(Arrays.asList(noFlow, withFlow)), false);
        // A FrameLayout serves as the parent for inflating the row, with view type 0.
        SaP_StationsListViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(main), 0);

        adapter.onBindViewHolder(holder, 0);
        // Without a river, the row shows the branch name "Oblast JN". With unit 1 the level has
        // two decimals (250.5 becomes "250.50"), and flow 0 gives no flow line. The date is the
        // raw "x", unformatted.
        assertEquals(Arrays.asList("A", "Oblast JN", level("250.50", 1), ctx.getString(R.string.label_last_measurement_date) + "x"),
                SaP_TestSupport.texts(holder.itemView));
        // The same (recycled) row for a station with flow shows the flow again.
        adapter.onBindViewHolder(holder, 1);
        // With unit 0 the level has no decimals (120 becomes "120"). The flow line comes back in
        // the recycled row.
        assertEquals(Arrays.asList("B", "Řeka", level("120", 0), flow("3.25"), ctx.getString(R.string.label_last_measurement_date) + "x"),
                SaP_TestSupport.texts(holder.itemView));
    }

    // ---- helpers ----

    private static SaP_Stanice station(String name, String river, int mnm, double vs, double q) {
        // Id 999 and state typ 1 are fixed, and only name, river, unit and the latest measurement
        // vary. The date "x" checks that the row shows the measurement text as given.
        SaP_Stanice s = new SaP_Stanice();
        s.iD = 999;
        s.nazev = name;
        s.tok = river;
        s.oblastNazev = "Oblast JN";
        s.stavMNM = mnm;
        s.stav = new SaP_StavStavice();
        s.stav.typ = 1;
        s.stav.mereniDatum = "x";
        s.stav.mereniVS = vs;
        s.stav.mereniQ = q;
        return s;
    }

    private List<String> load(int branch, SaP_Enums.ListSortOption sort) {
        List<String> names = new ArrayList<>();
        // The name filter is empty, so only the branch, the sort and the main-only setting decide
        // the result.
        for (SaP_Stanice s : new SaP_StationsAsyncTaskLoader(ctx, branch, "", sort).loadInBackground()) {
            names.add(s.nazev);
        }
        return names;
    }

    private String level(String value, int mnm) {
        // The label comes before the value, and `mnm` picks the unit: 0 gives unit_0 and any other
        // value unit_1. For example, `level("265", 0)` is the water-level label, then "265", then
        // unit_0.
        return ctx.getString(R.string.label_station_water_level) + value
                + ctx.getString(mnm == 0 ? R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1);
    }

    /** The date line of the latest measurement, formatted for the device. */
    private String date(String time) throws Exception {
        // The time is parsed in the default time zone and formatted as medium date with short time
        // in the default locale.
        return ctx.getString(R.string.label_last_measurement_date) + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(time));
    }

    private String flow(String value) {
        return ctx.getString(R.string.label_station_water_prutok) + value + ctx.getString(R.string.label_station_water_prutok_unit);
    }

    /** Runs the action (if any), then waits until the list has a new adapter whose rows are all laid out. */
    private static void waitRows(RecyclerView list, Runnable action) {
        // The adapter is recorded before the action runs, so only a later, different adapter ends
        // the wait. With no action, `old` is null and any adapter passes.
        RecyclerView.Adapter<?> old = action == null ? null : list.getAdapter();
        if (action != null) {
            action.run();
        }
        // Equal child and item counts mean every row is laid out. The tall-screen qualifier makes
        // this reachable for eight rows.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != old && list.getChildCount() == list.getAdapter().getItemCount());
    }

    /** Opens a toolbar menu item as a tap on it does. */
    private static void menu(Activity main, int id) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // A hidden item fails the test here instead of being run behind the screen's back.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        // The action runs without flags, then idle lets the dialog or fragment change it started
        // settle.
        toolbar.getMenu().performIdentifierAction(id, 0);
        SaP_TestSupport.idle();
    }

    /** Picks an item of the context menu that the last menu action opened, then waits for the reload. */
    private static void pick(RecyclerView list, int index) {
        // The item is clicked on the latest shown dialog, and the wait covers the reload the pick
        // starts.
        waitRows(list, () -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Names are read from the rows laid out, in screen order, so they show the current
            // sort.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.station_name)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // A name that is not shown gives index -1, and `getChildAt` then returns null.
        return list.getChildAt(names(list).indexOf(name));
    }

    private static View star(RecyclerView list, String name) {
        return row(list, name).findViewById(R.id.is_favorite);
    }

    private static int star(View row) {
        // Robolectric records which drawable resource the star was loaded from, so the id can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.is_favorite)).getDrawable()).getCreatedFromResId();
    }

    /** The colour that the status dot of a row shows (drawn). */
    private static int color(View row) {
        View dot = row.findViewById(R.id.station_color);
        // The dot is drawn into a bitmap of its laid-out size and its centre pixel is read. A dot
        // with zero width or height would make `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
        dot.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
    }

    private static ImageView marker(ViewGroup map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            // Markers are found by content description. If none matches, the test fails with the
            // title named.
            if (title.equals(String.valueOf(map.getChildAt(i).getContentDescription()))) {
                return (ImageView) map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Fragment content(Activity main) {
        return ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /** A request to the replacement server's alarm address, as the alarm screen sends it. */
    private static void get(String query) throws Exception {
        // The URL is built from the "sap.server" property that StubServer.start sets, with the
        // same path the server serves alarms on. Any reply other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sap.server") + "/projects/mSAP_notif/addAlarm.aspx?" + query).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
