/*
 * Robolectric tests of the station detail screen, opened three ways: from a station list row, from
 * an https deep link, or directly with a STATION_ID extra. Helpers wait until the detail's
 * ViewPager has an adapter, switch tabs, and fetch each tab's fragment view by its pager tag. Tab
 * 0 holds the overview, map and thresholds, tab 1 the chart WebView, tab 2 the measurement list,
 * and tab 3 the alarms with the add button. The colour and arrow rules of measurement rows are
 * also checked by binding SaP_StationDetailMeasurementListAdapter directly. It gets made-up levels
 * and flows against stations fetched with cmSAP.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_TestSupport;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.data.SaP_StationDetailMeasurementListAdapter;
import cz.elrevan.sap.ui.viewholders.SaP_StationsMeasurementListViewHolder;
import cz.elrevan.sap.webservices.SaP_Mereni;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaP_StationDetailTest {

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
    }

    @Test
    public void detailFromListRowShowsOverviewChartAndMenu() throws Exception {
        // Opening through the list tests the intent the list row builds, not one made here.
        Activity detail = openFromList("Dolní Lhota");
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertEquals("Dolní Lhota", toolbar.getTitle().toString());
        assertEquals("Bystřice", toolbar.getSubtitle().toString());

        // Tab 1: state, latest measurement, note, map, thresholds and flows as the server computed them.
        View tab1 = page(detail, 0);
        // The expected date is built the way the screen shows it: the server time parsed in the
        // default time zone, then formatted as MEDIUM date and SHORT time for the current locale.
        String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2025-04-14T12:00:00"));
        // The first text of the tab is skipped; the next five are state, date, level, flow with
        // two decimals, and note.
        assertEquals(Arrays.asList(detail.getString(R.string.station_status_1),
                detail.getString(R.string.label_last_measurement_date) + date,
                detail.getString(R.string.label_station_water_level) + "95" + detail.getString(R.string.label_station_water_level_unit_0),
                detail.getString(R.string.label_station_water_prutok) + "12.30" + detail.getString(R.string.label_station_water_prutok_unit),
                detail.getString(R.string.label_note) + "Limnigraf s automatickým přenosem dat."),
                SaP_TestSupport.texts(tab1).subList(1, 6));
        // Status 1 colours both the measurement text and the station's round marker.
        assertEquals(color(R.color.station_status_1), ((TextView) tab1.findViewById(R.id.measurement_text)).getCurrentTextColor());
        assertEquals(color(R.color.station_status_1), shadowOf((GradientDrawable) tab1.findViewById(R.id.station_color).getBackground()).getLastSetColor());
        String cm = detail.getString(R.string.label_station_water_level_unit_0);
        String m3 = detail.getString(R.string.label_station_water_prutok_unit);
        // The four flood thresholds pair statuses 5 to 8 with 150, 200, 250 and 300 cm, in that
        // order.
        assertEquals(Arrays.asList(detail.getString(R.string.station_status_5), "150" + cm, detail.getString(R.string.station_status_6), "200" + cm,
                detail.getString(R.string.station_status_7), "250" + cm, detail.getString(R.string.station_status_8), "300" + cm),
                SaP_TestSupport.texts(tab1.findViewById(R.id.content_povodne_1)));
        assertEquals(Arrays.asList(detail.getString(R.string.station_status_3), "0.8" + m3), SaP_TestSupport.texts(tab1.findViewById(R.id.content_prutoky_1)));
        // Q values show one decimal (38.0), while the current flow on this tab shows two (12.30).
        assertEquals(Arrays.asList("Q1", "38.0" + m3, "Q5", "85.0" + m3, "Q20", "140.0" + m3, "Q100", "210.0" + m3),
                SaP_TestSupport.texts(tab1.findViewById(R.id.content_prutoky_2)));
        // The static map comes from the replacement server's map address; a tap opens the station in a map app.
        ImageView map = tab1.findViewById(R.id.station_map_static);
        // Picasso batches its results with a delay on its own thread: let the clock run while waiting.
        SaP_TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The progress bar going away marks the end of the map load, after which the image
            // view must have a drawable.
            return tab1.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
        });
        assertNotNull(map.getDrawable());
        map.performClick();
        Intent geo = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI carries latitude and longitude twice, the second time with the station name
        // in parentheses as the label.
        assertEquals("geo:49.812,15.331?q=49.812,15.331(Dolní Lhota)", geo.getData().toString());

        // Tab 2: the chart page shows the station's chart image from the chart address.
        WebView web = page(detail, 1).findViewById(R.id.webview);
        // loadData received the page base64-encoded, so it is decoded before looking for the img
        // tag.
        String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), "UTF-8");
        // The chart address is built from the server given in the sap.server system property, and
        // the file name carries the station id 101.
        String chart = System.getProperty("sap.server") + "/portal/sap/Images/grafy/GrafQH_1_101.png";
        assertTrue(html, html.contains("<img src='" + chart + "'>"));
        // The chart is fetched for real to prove the address serves a PNG with status 200, not
        // just that the page names it.
        HttpURLConnection connection = (HttpURLConnection) new URL(chart).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());

        // Menu: add and remove the favourite, open the event list.
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.action_add_favorite).isVisible());
        assertFalse(menu.findItem(R.id.action_remove_favorite).isVisible());
        // A RoboMenuItem with the item id calls the handler as a menu tap would, without going
        // through the toolbar views.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_favorite));
        assertEquals(detail.getString(R.string.inf_station_fav_added), ShadowToast.getTextOfLatestToast());
        assertTrue(SaP_DataSourceSingleton.getInstance().isFavorite(101));
        // Idling lets the menu be rebuilt, so the add and remove items swap visibility.
        SaP_TestSupport.idle();
        assertTrue(toolbar.getMenu().findItem(R.id.action_remove_favorite).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_add_favorite).isVisible());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_favorite));
        assertEquals(detail.getString(R.string.inf_station_fav_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(SaP_DataSourceSingleton.getInstance().isFavorite(101));
        // Station 101 shows the event list item, which opens an external page with the station id
        // as a query parameter.
        assertTrue(toolbar.getMenu().findItem(R.id.action_evlist).isVisible());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_evlist));
        Intent evlist = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, evlist.getAction());
        assertEquals("https://events.example/udalosti?stanice=101", evlist.getData().toString());
    }

    @Test
    public void deepLinkOpensStationWithMeasurementsNewestFirst() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.basin-authority.example/station?STATION_ID=203"));
        // The package manager must resolve the https link to the detail activity by its intent
        // filter. The link is then sent there explicitly so that follow can build it.
        ResolveInfo target = SaP_TestSupport.context().getPackageManager().resolveActivity(link, 0);
        assertEquals(SaP_StationDetailActivity.class.getName(), target.activityInfo.name);
        Activity detail = shown(SaP_TestSupport.follow(link.setClassName(SaP_TestSupport.context(), target.activityInfo.name)));
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertEquals("Podhradí", toolbar.getTitle().toString());
        // Station 203, unlike 101, hides the event list item.
        assertFalse(toolbar.getMenu().findItem(R.id.action_evlist).isVisible());

        // Tab 3: newest first with level and flow; the arrow and colour of the newest (320 cm: over the fourth threshold, 310)
        // and of the oldest (290 cm: 3. SPA, 270; nothing older to compare).
        RecyclerView list = page(detail, 2).findViewById(R.id.recycler_view);
        String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2025-04-14T12:00:00"));
        // The newest row's texts in order are: date, level label, "320", level unit followed by ",
        // ", flow label, "179.00", and flow unit.
        assertEquals(Arrays.asList(date, detail.getString(R.string.label_station_water_level), "320",
                detail.getString(R.string.label_station_water_level_unit_0) + ", ", detail.getString(R.string.label_station_water_prutok), "179.00",
                detail.getString(R.string.label_station_water_prutok_unit)), SaP_TestSupport.texts(list.getChildAt(0)));
        assertEquals(7, list.getAdapter().getItemCount());
        // The row helper scrolls first, so that a holder exists for that position.
        Drawable newest = row(list, 0).measurementTrendingIcon.getDrawable();
        assertEquals(R.drawable.ic_measurement_trending_up, shadowOf(newest).getCreatedFromResId());
        // Filters are compared by value: 320 cm is at or over the fourth threshold of 310, giving
        // status_8.
        assertEquals(new PorterDuffColorFilter(color(R.color.station_status_8), PorterDuff.Mode.SRC_IN), newest.getColorFilter());
        Drawable oldest = row(list, 6).measurementTrendingIcon.getDrawable();
        // The last row has no older row to compare with, so its arrow is neutral.
        assertEquals(R.drawable.ic_measurement_trending_neutral, shadowOf(oldest).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(color(R.color.station_status_7), PorterDuff.Mode.SRC_IN), oldest.getColorFilter());
        assertTrue(SaP_TestSupport.texts(row(list, 6).itemView).contains("290"));
    }

    @Test
    public void measurementColoursAndTrends() throws Exception {
        // Station 203: SPA 180, 230, 270, 310, drought below 0.7 m3/s; rows newest first.
        SaP_Stanice station = new cmSAP(null, SaP_ServerUrls.WEBSERVICE_URL_MAIN, 10).GetDetailStanice(203);
        // Each pair is level in cm and flow in m3/s, newest first; every arrow compares a row with
        // the one after it. The expected arrows fit whole-centimetre comparison: 310 against 309.9
        // is up, 309.9 against 309.2 is neutral, and 180 against 179.9 is up.
        double[][] rows = {{310, 100}, {309.9, 100}, {309.2, 100}, {230, 50}, {269, 50}, {180, 10}, {179.9, 10}, {200, 0.5}};
        // Colours follow the highest threshold reached: 310 gives 8, 309.9 gives 7 (at least 270),
        // 230 gives 6, and 180 gives 5. 179.9 is below 180 and gets none. The last row, 200 cm
        // with 0.5 m3/s, gets drought status 3, which beats the level's status 5.
        Integer[] colours = {R.color.station_status_8, R.color.station_status_7, R.color.station_status_7, R.color.station_status_6,
                R.color.station_status_6, R.color.station_status_5, null, R.color.station_status_3};
        int up = R.drawable.ic_measurement_trending_up, down = R.drawable.ic_measurement_trending_down, same = R.drawable.ic_measurement_trending_neutral;
        int[] arrows = {up, same, up, down, up, up, down, same};
        List<Drawable> icons = bind(station, rows);
        for (int i = 0; i < rows.length; i++) {
            assertEquals("arrow " + i, arrows[i], shadowOf(icons.get(i)).getCreatedFromResId());
            assertEquals("colour " + i, colours[i] == null ? null : new PorterDuffColorFilter(color(colours[i]), PorterDuff.Mode.SRC_IN), icons.get(i).getColorFilter());
        }
        // Station 302 has only three thresholds: no colour even above the third.
        assertNull(bind(new cmSAP(null, SaP_ServerUrls.WEBSERVICE_URL_MAIN, 10).GetDetailStanice(302), new double[][]{{250, 0}}).get(0).getColorFilter());
    }

    @Test
    public void addButtonStaysOnAlarmsTabAfterAlarmScreen() throws Exception {
        // Built with a controller so that the test can drive pause, stop and restart itself later
        // on.
        ActivityController<SaP_StationDetailActivity> controller = Robolectric.buildActivity(SaP_StationDetailActivity.class,
                new Intent(SaP_TestSupport.context(), SaP_StationDetailActivity.class).putExtra("STATION_ID", 101)).setup();
        Activity detail = shown(controller.get());
        View fab = detail.findViewById(R.id.fab);
        // The add button is hidden on the first tab and shows only on tab 3.
        assertEquals(View.GONE, fab.getVisibility());
        page(detail, 3);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The add button starts the station notification activity.
        assertEquals(SaP_StationNotificationActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Covered and uncovered (onPause, onResume) while tab 4 is shown: the add button stays.
        controller.pause().resume();
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Back from the alarm screen the station is delivered again and the pager rebuilt: the button follows the page shown.
        controller.pause().stop().restart().start().resume();
        SaP_TestSupport.idle();
        // After the pager is rebuilt, the test does not fix which page is shown; it only requires
        // the button to be visible exactly when page 3 is current.
        assertEquals(((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem() == 3, fab.getVisibility() == View.VISIBLE);
    }

    /** Binds measurement rows (level, flow; newest first) of a station as tab 3 does and returns their arrows. */
    private static List<Drawable> bind(SaP_Stanice station, double[][] rows) {
        // Every row gets the same date string; only the level vS and the flow q vary between rows.
        List<SaP_Mereni> measurements = new ArrayList<>();
        for (double[] r : rows) {
            SaP_Mereni m = new SaP_Mereni();
            m.datum = "2025-04-14T12:00:00";
            m.vS = r[0];
            m.q = r[1];
            measurements.add(m);
        }
        SaP_StationDetailMeasurementListAdapter adapter = new SaP_StationDetailMeasurementListAdapter(SaP_TestSupport.context(), station, measurements, true);
        List<Drawable> icons = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            // Each row gets its own new holder, so the drawables collected are not shared or
            // rebound by later rows.
            SaP_StationsMeasurementListViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(SaP_TestSupport.context()), 0);
            adapter.onBindViewHolder(holder, i);
            icons.add(holder.measurementTrendingIcon.getDrawable());
        }
        return icons;
    }

    private static SaP_StationsMeasurementListViewHolder row(RecyclerView list, int position) {
        // Off-screen positions have no holder; scrolling and then idling lays the row out, so
        // findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        SaP_TestSupport.idle();
        return (SaP_StationsMeasurementListViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static int color(int id) {
        return SaP_TestSupport.context().getResources().getColor(id);
    }

    /** Opens the station detail by tapping the row with that name in the station list. */
    private static Activity openFromList(String name) throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Only rows already laid out as children are searched, so the station must be visible
        // without scrolling.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SaP_TestSupport.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return shown(SaP_TestSupport.follow(shadowOf(main).getNextStartedActivity()));
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Waits until the detail has loaded its station. */
    private static Activity shown(Activity detail) {
        ViewPager pager = detail.findViewById(R.id.pager);
        // The pager's adapter is set only once the station has arrived, so its presence marks the
        // detail as ready.
        SaP_TestSupport.waitUntil(() -> pager.getAdapter() != null);
        SaP_TestSupport.idle();
        return detail;
    }

    /** Shows a tab as a tap on its title does and returns its view. */
    private static View page(Activity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        SaP_TestSupport.idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, so this lookup relies on the pager using that adapter.
        return ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
