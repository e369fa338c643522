/*
 * Exercises station alarms end to end under Robolectric: creating, editing and deleting them on
 * the alarm screen, listing them on the station detail and in the alarms overview, and rebuilding
 * local alarms from the server when the station list loads. Each test works with a fresh user, so
 * server-side alarms never carry over. Expected state is checked in two places: local() renders
 * the device store from SaP_DataSourceSingleton as "type/subtype value", and server() renders this
 * user's GetNotifications answer as "station KIND=value". request() seeds the server directly, and
 * the screen helpers wait on SaP_TestSupport.waitUntil before asserting, because lists load
 * asynchronously.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_TestSupport;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.data.SaP_StationDetailNotificationsAdapter;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.ui.viewholders.SaP_StationNotificationViewHolder;
import cz.elrevan.sap.webservices.Notification;
import cz.elrevan.sap.webservices.SaP_SPA;
import cz.elrevan.sap.webservices.VectorNotification;
import cz.elrevan.sap.webservices.WebService;
import cz.elrevan.sap.webservices.cmSAP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaP_AlarmsTest {

    /**
     * Per-test login that request() and server() both use, so each test only sees the alarms it
     * created itself.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
        // The server keeps alarms per user for the whole JVM: each test is a new install with its own user.
        user = "u" + System.nanoTime();
        SaP_Preferences.getInstance().setNotificationLogin(user);
    }

    @Test
    public void addAlarmFromStationDetail() throws Exception {
        ActivityController<?> detail = openFromList("Dolní Lhota");
        // Position 3 is the fourth tab, the alarm tab. page() returns the tab's fragment view only
        // after the pager has attached it.
        View tab4 = page(detail.get(), 3);
        SaP_TestSupport.waitUntil(() -> ((RecyclerView) tab4.findViewById(R.id.recycler_view)).getAdapter() != null);
        // A fresh user has no alarms, so the tab shows its empty view.
        assertEquals(View.VISIBLE, tab4.findViewById(android.R.id.empty).getVisibility());

        detail.get().findViewById(R.id.fab).performClick();
        // The FAB records an intent rather than starting the screen, and follow() turns that
        // intent into a running alarm screen.
        Activity alarm = SaP_TestSupport.follow(shadowOf(detail.get()).getNextStartedActivity());
        // An alarm that is not saved yet offers Save but no Delete.
        assertTrue(this.<Toolbar>view(alarm, R.id.toolbar).getMenu().findItem(R.id.action_save).isVisible());
        assertFalse(this.<Toolbar>view(alarm, R.id.toolbar).getMenu().findItem(R.id.action_delete).isVisible());
        // Each SPA radio label combines a status name with that SPA's level and the level unit, so
        // SPA 1 reads as station_status_5 + " (150" + unit + ")".
        String cm = alarm.getString(R.string.label_station_water_level_unit_0);
        assertEquals(alarm.getString(R.string.station_status_5) + " (150" + cm + ")", this.<RadioButton>view(alarm, R.id.notification_spa1).getText().toString());
        assertEquals(alarm.getString(R.string.station_status_6) + " (200" + cm + ")", this.<RadioButton>view(alarm, R.id.notification_spa2).getText().toString());
        assertEquals(alarm.getString(R.string.station_status_7) + " (250" + cm + ")", this.<RadioButton>view(alarm, R.id.notification_spa3).getText().toString());

        // A custom level without a value: the field says so and nothing is saved.
        view(alarm, R.id.notification_custom_1).performClick();
        EditText level = view(alarm, R.id.notification_custom_water_level);
        assertTrue(level.isEnabled());
        // A RoboMenuItem passed to onOptionsItemSelected stands in for a toolbar tap on Save.
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(alarm.getString(R.string.inf_required_value), level.getError().toString());
        assertFalse(alarm.isFinishing());
        // Station 101 is the one opened from the list; a rejected save leaves both the device and
        // the server empty.
        assertEquals(Collections.emptyList(), local(101));
        assertEquals(Collections.emptyList(), server());

        level.setText("120");
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(alarm.isFinishing());
        // A custom water level is stored as type 3, subtype 0, and reaches the server as VS1, the
        // first level slot.
        assertEquals(Arrays.asList("3/0 120.0"), local(101));
        assertEquals(Arrays.asList("101 VS1=120.0"), server());

        // Back on the detail, tab 4 lists the alarm.
        alarmRow(detail, Arrays.asList(alarm.getString(R.string.label_station_notification_custom_water_level), "120.0" + cm));
    }

    @Test
    public void editAndDeleteAlarmFromStationDetail() throws Exception {
        ActivityController<?> detail = openFromList("Dolní Lhota");
        page(detail.get(), 3);
        detail.get().findViewById(R.id.fab).performClick();
        Activity alarm = SaP_TestSupport.follow(shadowOf(detail.get()).getNextStartedActivity());
        view(alarm, R.id.notification_spa2).performClick();
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Choosing SPA 2 takes its threshold of 200 from the radio label, so no value needs
        // typing.
        assertEquals(Arrays.asList("101 SPA2=200.0"), server());

        // A tap on the alarm opens it preselected; another kind and value replace it locally and on the server.
        alarm = openAlarm(detail, Arrays.asList("SPA 2"));
        assertTrue(this.<RadioButton>view(alarm, R.id.notification_spa2).isChecked());
        assertTrue(this.<Toolbar>view(alarm, R.id.toolbar).getMenu().findItem(R.id.action_delete).isVisible());
        view(alarm, R.id.notification_custom_2).performClick();
        this.<EditText>view(alarm, R.id.notification_custom_water_flow).setText("5.5");
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(alarm.isFinishing());
        // The edit replaces the alarm rather than adding one: SPA 2 is gone both locally and on
        // the server, and only the flow alarm (3/1, Q1) is left.
        assertEquals(Arrays.asList("3/1 5.5"), local(101));
        assertEquals(Arrays.asList("101 Q1=5.5"), server());

        alarm = openAlarm(detail, Arrays.asList(alarm.getString(R.string.label_station_notification_custom_water_flow),
                "5.5" + alarm.getString(R.string.label_station_water_prutok_unit)));
        assertTrue(this.<RadioButton>view(alarm, R.id.notification_custom_2).isChecked());
        assertEquals("5.5", this.<EditText>view(alarm, R.id.notification_custom_water_flow).getText().toString());
        // Delete is offered only for a saved alarm, and it removes the alarm from both stores.
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertTrue(alarm.isFinishing());
        assertEquals(Collections.emptyList(), local(101));
        assertEquals(Collections.emptyList(), server());
        // Cycling the detail's lifecycle makes tab 4 reload after the alarm screen closes.
        detail.pause().stop().restart().start().resume();
        View tab4 = page(detail.get(), 3);
        SaP_TestSupport.waitUntil(() -> tab4.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
    }

    /**
     * The server seeds map to local alarms as follows: SPA1 becomes 0/0, SPA3 becomes 2/0, q
     * becomes 3/1 and vs becomes 3/0.
     */
    @Test
    public void stationListLoadRebuildsLocalAlarmsFromServer() throws Exception {
        // Alarms saved on the server (e.g. from an earlier install of this user) and one stale local alarm.
        request(102, "&SPA1=140", "&SPA3=220", "&q=30", "&q=35.5", "&vs=150");
        request(203, "&vs=300");
        // This local alarm has no counterpart on the server, so the station list load is expected
        // to drop it.
        SaP_DataSourceSingleton.getInstance().addNotification(101, 3, 0, 99);

        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(Collections.emptyList(), local(101));
        // The expected order is the order getNotifications returns, which is not the order the
        // requests were sent.
        assertEquals(Arrays.asList("3/1 30.0", "3/1 35.5", "0/0 140.0", "3/0 150.0", "2/0 220.0"), local(102));
        assertEquals(Arrays.asList("3/0 300.0"), local(203));
        // The list marks the stations with alarms.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible row must show its alarm marker exactly when the row names "Horní Ves";
            // any other row must have the marker GONE.
            boolean alarms = SaP_TestSupport.texts(list.getChildAt(i)).contains("Horní Ves");
            assertEquals(alarms ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.station_notification).getVisibility());
        }
    }

    @Test
    public void overviewListsAlarmsPerStation() throws Exception {
        // Three alarms on two stations give five overview rows: a header and two alarms for the
        // first station, then a header and one alarm for the second.
        request(102, "&SPA1=140", "&vs=150");
        request(203, "&q=170");
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView stations = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> stations.getAdapter() != null && stations.getAdapter().getItemCount() > 0);
        // Drawer item 3 opens the alarms overview.
        SaP_TestSupport.clickDrawer(main, 3);
        ListView list = overview(main);

        // A header opens the station detail, an alarm the alarm screen with that alarm.
        list.getChildAt(0).performClick();
        Intent header = shadowOf(main).getNextStartedActivity();
        assertEquals(SaP_StationDetailActivity.class.getName(), header.getComponent().getClassName());
        assertEquals(102, header.getIntExtra("STATION_ID", 0));
        // Row 4 is station 203's flow alarm, so the alarm screen opens preselected on custom flow
        // with 170.0.
        list.getChildAt(4).performClick();
        Activity alarm = SaP_TestSupport.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(this.<RadioButton>view(alarm, R.id.notification_custom_2).isChecked());
        assertEquals("170.0", this.<EditText>view(alarm, R.id.notification_custom_water_flow).getText().toString());

        // Opened from a push message, the app starts on the overview.
        Activity pushed = SaP_TestSupport.launch(new Intent().putExtra("push", "push"));
        assertEquals(pushed.getString(R.string.navigation_item8), ((Toolbar) pushed.findViewById(R.id.toolbar)).getTitle().toString());
        overview(pushed);
    }

    @Test
    public void alarmRequestForEachChoice() throws Exception {
        assertTrue(save(0, R.id.notification_spa1, null).isFinishing());
        assertTrue(save(0, R.id.notification_spa3, null).isFinishing());
        // A save with null as the value sends the SPA threshold itself, for example SPA3=250.0.
        assertEquals(Arrays.asList("101 SPA1=150.0", "101 SPA3=250.0"), server());
        // A second SPA 1 alarm replaces the first one.
        assertTrue(save(0, R.id.notification_spa1, null).isFinishing());
        assertEquals(Arrays.asList("0/0 150.0", "2/0 250.0"), local(101));
        save(0, R.id.notification_custom_1, "120");
        save(0, R.id.notification_custom_2, "7.5");
        // Q1 is listed before VS1 even though the level alarm was saved first, because server()
        // walks the fields in SPA, Q, VS order.
        assertEquals(Arrays.asList("101 SPA1=150.0", "101 SPA3=250.0", "101 Q1=7.5", "101 VS1=120.0"), server());

        // Edits: level -> SPA 2, flow -> another flow, SPA 3 -> level; then delete SPA 1.
        save(id(3, 0), R.id.notification_spa2, null);
        save(id(3, 1), R.id.notification_custom_2, "8");
        save(id(2, 0), R.id.notification_custom_1, "260");
        // After the edits, the level alarm is 3/0 260.0, the former SPA 3 alarm. SPA 3 itself is
        // gone, and SPA 2 (1/0) takes the slot of the old level alarm.
        assertEquals(Arrays.asList("3/1 8.0", "0/0 150.0", "1/0 200.0", "3/0 260.0"), local(101));
        assertEquals(Arrays.asList("101 SPA1=150.0", "101 SPA2=200.0", "101 Q1=8.0", "101 VS1=260.0"), server());
        // Station 101's SPA 1 alarm is opened by its local id and then deleted.
        Activity alarm = alarmScreen(id(0, 0));
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertEquals(Arrays.asList("101 SPA2=200.0", "101 Q1=8.0", "101 VS1=260.0"), server());
    }

    @Test
    public void threeAlarmsPerKindAndRequiredValues() throws Exception {
        for (String value : new String[]{"100", "110", "120"}) {
            // Each custom level alarm takes the next server slot, so 100, 110 and 120 become VS1,
            // VS2 and VS3.
            assertTrue(save(0, R.id.notification_custom_1, value).isFinishing());
        }
        // A fourth replaces the nearest one; an edit changes the alarm that was opened (100), not the nearest (130).
        assertTrue(save(0, R.id.notification_custom_1, "130").isFinishing());
        // Of 100, 110 and 120, the value nearest to 130 is 120, so 120 is the one replaced.
        assertEquals(Arrays.asList("3/0 100.0", "3/0 110.0", "3/0 130.0"), local(101));
        assertEquals(Arrays.asList("101 VS1=100.0", "101 VS2=110.0", "101 VS3=130.0"), server());
        // The edit opens the first local alarm (100). The asserts show 100 removed and 125 added,
        // with the server listing the remaining values first and the edited value in VS3.
        assertTrue(save(SaP_DataSourceSingleton.getInstance().getNotifications(101).get(0).getID(), R.id.notification_custom_1, "125").isFinishing());
        assertEquals(Arrays.asList("3/0 110.0", "3/0 125.0", "3/0 130.0"), local(101));
        assertEquals(Arrays.asList("101 VS1=110.0", "101 VS2=130.0", "101 VS3=125.0"), server());
        // The limit is per kind: a flow alarm still fits, and another kind cannot become a fourth level alarm.
        assertTrue(save(0, R.id.notification_custom_2, "5").isFinishing());
        // Turning the flow alarm into a level alarm would make a fourth level alarm, so the save
        // is refused with a toast and the screen stays open.
        Activity fourth = save(id(3, 1), R.id.notification_custom_1, "140");
        assertFalse(fourth.isFinishing());
        assertEquals(fourth.getString(R.string.err_notification_save), ShadowToast.getTextOfLatestToast());

        // A lone decimal separator counts as a missing value.
        Activity separator = save(0, R.id.notification_custom_1, ".");
        assertFalse(separator.isFinishing());
        assertEquals(separator.getString(R.string.inf_required_value), this.<EditText>view(separator, R.id.notification_custom_water_level).getError().toString());

        Activity empty = save(0, R.id.notification_custom_2, "");
        assertFalse(empty.isFinishing());
        assertEquals(empty.getString(R.string.inf_required_value), this.<EditText>view(empty, R.id.notification_custom_water_flow).getError().toString());
        // Only the field of the chosen kind is validated.
        assertNull(this.<EditText>view(empty, R.id.notification_custom_water_level).getError());
        // Three level alarms plus one flow alarm; none of the refused saves changed anything.
        assertEquals(4, local(101).size());
    }

    /** Rule: an SPA alarm row shows no value, also in a recycled row that showed a level alarm before. */
    @Test
    public void spaRowShowsNoValueInARecycledRow() throws Exception {
        // A level alarm at position 0 and an SPA alarm at position 1 of the adapter's list.
        SaP_DataSourceSingleton.getInstance().addNotification(101, 3, 0, 120);
        SaP_DataSourceSingleton.getInstance().addNotification(101, 0, 0, 150);
        Context app = new ContextThemeWrapper(SaP_TestSupport.context(), R.style.AppTheme);
        // The adapter is built directly from the station detail and the local alarms, with no
        // activity involved.
        SaP_StationDetailNotificationsAdapter adapter = new SaP_StationDetailNotificationsAdapter(app,
                new cmSAP(null, SaP_ServerUrls.WEBSERVICE_URL_MAIN, 10).GetDetailStanice(101), SaP_DataSourceSingleton.getInstance().getNotifications(101));
        // A single view holder is bound twice to mimic a recycled row.
        SaP_StationNotificationViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("120.0" + SaP_TestSupport.context().getString(R.string.label_station_water_level_unit_0), row.notificationValue.getText().toString());
        adapter.onBindViewHolder(row, 1);
        // After rebinding to the SPA alarm, the row's only text is the SPA name; the 120.0 value
        // from the earlier binding is cleared.
        assertEquals(Arrays.asList("SPA 1"), SaP_TestSupport.texts(row.itemView));
    }

    /** Rules: the overview reads the station list cached in the last 10 minutes, which only a fetched list starts. */
    @Test
    public void overviewCachesOnlyAFetchedStationList() throws Exception {
        // One alarm makes two overview rows, a header and the alarm.
        request(102, "&vs=150");
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView stations = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> stations.getAdapter() != null && stations.getAdapter().getItemCount() > 0);

        // Without a network the overview is empty, and the next opening asks the server again.
        ProxySelector network = ProxySelector.getDefault();
        // Binding an ephemeral loopback port and closing it again leaves an address where
        // connections fail.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // Every URI is routed through an HTTP proxy at that closed port, so the app's HTTP
        // requests fail as they would with no network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals(0, overviewRows(main));
        } finally {
            ProxySelector.setDefault(network);
        }
        // The failed fetch did not start the cache, so this opening fetches from the server again.
        assertEquals(2, overviewRows(main));

        // Nine minutes after that fetch the cache is read, and it stays as old as it was.
        long nineMinutesAgo = SaP_DataSourceSingleton.getInstance().getLastSyncTimestamp() - 9 * 60000;
        SaP_DataSourceSingleton.getInstance().setLastSyncTimestamp(nineMinutesAgo);
        assertEquals(2, overviewRows(main));
        // Reading the cache leaves the sync timestamp unchanged.
        assertEquals(nineMinutesAgo, SaP_DataSourceSingleton.getInstance().getLastSyncTimestamp());
    }

    /** Opens the alarms overview from the drawer and counts its rows once loaded. */
    private static int overviewRows(Activity main) {
        // The overview reuses the recycler_view id for a ListView, and its adapter appears only
        // after loading.
        SaP_TestSupport.clickDrawer(main, 3);
        ListView list = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    /** Back on the station detail (from the alarm screen): the only alarm row of tab 4, after checking its texts. */
    private static View alarmRow(ActivityController<?> detail, List<String> texts) {
        // Restarting the detail makes tab 4 reload what the alarm screen saved.
        detail.pause().stop().restart().start().resume();
        RecyclerView alarms = page(detail.get(), 3).findViewById(R.id.recycler_view);
        // The wait requires both the adapter count and the laid-out child count to be one, so the
        // row can be read and tapped.
        SaP_TestSupport.waitUntil(() -> alarms.getAdapter() != null && alarms.getAdapter().getItemCount() == 1 && alarms.getChildCount() == 1);
        assertEquals(texts, SaP_TestSupport.texts(alarms.getChildAt(0)));
        return alarms.getChildAt(0);
    }

    /** Taps the only alarm of tab 4 and follows to the alarm screen. */
    private static Activity openAlarm(ActivityController<?> detail, List<String> texts) throws Exception {
        alarmRow(detail, texts).performClick();
        return SaP_TestSupport.follow(shadowOf(detail.get()).getNextStartedActivity());
    }

    /** Waits for the alarms overview and checks its rows: a header per station, its alarms below. */
    private static ListView overview(Activity main) {
        ListView list = main.findViewById(R.id.recycler_view);
        // Five rows are expected: two headers and three alarms, as seeded in
        // overviewListsAlarmsPerStation.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 && list.getChildCount() == 5);
        String cm = main.getString(R.string.label_station_water_level_unit_0);
        // Each alarm row shows its label and its value with a unit; SPA rows show the SPA
        // threshold in the level unit.
        assertEquals(Arrays.asList("Horní Ves", main.getString(R.string.label_notification_spa1), "140.0" + cm,
                main.getString(R.string.label_station_notification_custom_water_level), "150.0" + cm, "Podhradí",
                main.getString(R.string.label_station_notification_custom_water_flow), "170.0" + main.getString(R.string.label_station_water_prutok_unit)),
                SaP_TestSupport.texts(list));
        return list;
    }

    /** The alarm screen of station 101, for a new alarm (0) or a local alarm id. */
    private static Activity alarmScreen(int notification) throws Exception {
        // The alarm screen needs the station's SPA list as a parcelable extra, taken here from the
        // station detail service. A NOTIFICATION_ID of 0 means a new alarm.
        ArrayList<SaP_SPA> spa = new ArrayList<>(new cmSAP(null, SaP_ServerUrls.WEBSERVICE_URL_MAIN, 10).GetDetailStanice(101).sPA);
        return SaP_TestSupport.follow(new Intent(SaP_TestSupport.context(), SaP_StationNotificationActivity.class)
                .putExtra("STATION_ID", 101).putExtra("NOTIFICATION_ID", notification).putParcelableArrayListExtra("SPA", spa));
    }

    /** Chooses a kind (and types a value) on the alarm screen and saves. */
    private Activity save(int notification, int choice, String value) throws Exception {
        Activity alarm = alarmScreen(notification);
        view(alarm, choice).performClick();
        if (value != null) {
            // A custom level choice types into the level field; any other choice with a value
            // types into the flow field. SPA choices pass null and type nothing.
            this.<EditText>view(alarm, choice == R.id.notification_custom_1 ? R.id.notification_custom_water_level : R.id.notification_custom_water_flow).setText(value);
        }
        alarm.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        return alarm;
    }

    /** The local id of station 101's alarm of that type and subtype. */
    private static int id(int type, int subType) {
        for (SaP_StationNotificationModel n : SaP_DataSourceSingleton.getInstance().getNotifications(101)) {
            if (n.getType() == type && n.getSubType() == subType) {
                return n.getID();
            }
        }
        // Fails the test at once when the expected alarm does not exist.
        throw new AssertionError("no alarm " + type + "/" + subType);
    }

    /** Alarm requests for this user sent to the server directly, as another install of the user would. */
    private void request(int station, String... alarms) throws Exception {
        for (String alarm : alarms) {
            // For example, request(102, "&vs=150") appends "102&device_id=&user=" plus this test's
            // user and "&vs=150" to the alarm URL.
            URL url = new URL(SaP_ServerUrls.PLA_ALARM_URL + station + "&device_id=&user=" + user + alarm);
            // Reading the response code sends the request, and it must succeed before the app is
            // started.
            assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
        }
    }

    /** Opens the station detail by tapping the row with that name in the station list. */
    private static ActivityController<?> openFromList(String name) throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SaP_TestSupport.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                // The detail is built from the intent the row tap recorded and is brought to
                // resumed, because Robolectric does not start it by itself.
                ActivityController<?> detail = Robolectric.buildActivity(SaP_StationDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
                ViewPager pager = detail.get().findViewById(R.id.pager);
                SaP_TestSupport.waitUntil(() -> pager.getAdapter() != null);
                return detail;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Shows a tab as a tap on its title does and returns its view. */
    private static View page(Activity detail, int position) {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(position);
        // Setting the current item attaches the fragment only after the main looper runs.
        SaP_TestSupport.idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // lets the tab's fragment be found by position.
        return ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        // Unchecked cast; a wrong type parameter fails with a ClassCastException at the caller.
        return (T) activity.findViewById(id);
    }

    /** The local alarms of a station as "type/subtype value". */
    private static List<String> local(int station) {
        List<String> result = new ArrayList<>();
        for (SaP_StationNotificationModel n : SaP_DataSourceSingleton.getInstance().getNotifications(station)) {
            // getValue() is a floating-point value, so 120 renders as "120.0".
            result.add(n.getType() + "/" + n.getSubType() + " " + n.getValue());
        }
        return result;
    }

    /** This user's alarms in the server's answer to GetAlarmy, as "station KIND=value". */
    private List<String> server() {
        List<String> result = new ArrayList<>();
        // A null answer, which a user without alarms may receive, is treated as an empty list.
        VectorNotification answer = new WebService(null, SaP_ServerUrls.WEBSERVICE_URL_ALARMS, 10).GetNotifications(user);
        for (Notification n : answer == null ? new ArrayList<Notification>() : answer) {
            // Parallel arrays: a slot is reported only when its value is non-null, and the array
            // order fixes the output order.
            Double[] values = {n.SPA1, n.SPA2, n.SPA3, n.Q1, n.Q2, n.Q3, n.VS1, n.VS2, n.VS3};
            String[] names = {"SPA1", "SPA2", "SPA3", "Q1", "Q2", "Q3", "VS1", "VS2", "VS3"};
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    result.add(n.STANICE_ID + " " + names[i] + "=" + values[i]);
                }
            }
        }
        return result;
    }
}
