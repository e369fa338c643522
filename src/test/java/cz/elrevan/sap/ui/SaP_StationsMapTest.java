/*
 * Drives the main activity from the station list to the stations map and back. On the map it
 * changes the branch through the context menu, opens a marker's info window and then the station
 * detail. The expected marker names are not written into the test: `served` asks the web service
 * for a branch's stations, and the markers and later list rows are compared with that answer as
 * sorted lists. Screen content, marker titles and row names are read with helpers of
 * SaP_ActualInfoTest.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_TestSupport;
import cz.elrevan.sap.webservices.SaP_Stanice;
import cz.elrevan.sap.webservices.cmSAP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaP_StationsMapTest {

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
    }

    @Test
    public void stationMapShowsBranchChangesItAndOpensDetail() throws Exception {
        SaP_MainActivity main = (SaP_MainActivity) SaP_TestSupport.launch(null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The menu is used only after the station list has an adapter, so the first load has
        // reached the screen.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null);

        // Station list menu "map": a marker per station of the stored branch (all)
        shadowOf(main).clickMenuItem(R.id.action_switch_to_map);
        SaP_TestSupport.idle();
        assertTrue(SaP_ActualInfoTest.content(main) instanceof SaP_StationsMapFragment);
        // Branch 0 is the branch the screen starts with, so the map must show one marker for each
        // station the server lists for it.
        List<String> all = served(0);
        // Both sides are sorted, so the order in which markers are added does not matter.
        SaP_TestSupport.waitUntil(() -> sorted(SaP_ActualInfoTest.markers(main)).equals(all));
        // Switching to the map also records it as the last used screen.
        assertEquals(2, SaP_Preferences.getInstance().getLastUsedScreenId());

        // Another branch through the context menu: its markers, its name, and it is stored
        shadowOf(main).clickMenuItem(R.id.action_pick_branch);
        // The branch picker is the latest shown dialog. Position 2 of its list is checked against
        // the pla_branch_pa label, and the same number 2 is then used as the branch for `served`
        // and as the expected stored branch. Position and branch number are therefore expected to
        // match here.
        ListView branches = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(main.getString(R.string.pla_branch_pa), branches.getAdapter().getItem(2).toString());
        // The arguments are no view, position 2 and row id 2.
        branches.performItemClick(null, 2, 2);
        List<String> pa = served(2);
        SaP_TestSupport.waitUntil(() -> sorted(SaP_ActualInfoTest.markers(main)).equals(pa));
        assertEquals(main.getString(R.string.pla_branch_pa), ((TextView) main.findViewById(R.id.selected_branch)).getText().toString());
        assertEquals(2, SaP_Preferences.getInstance().getLastUsedBranch());

        // A marker shows its info window; a click on it opens the station detail
        ViewGroup mapView = main.findViewById(R.id.map);
        // Markers are child views of the map, and each one is named by its content description.
        // Clicking the "Zátoka" marker adds a view tagged "info_window" to the same map.
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if ("Zátoka".equals(String.valueOf(mapView.getChildAt(i).getContentDescription()))) {
                mapView.getChildAt(i).performClick();
            }
        }
        View info = mapView.findViewWithTag("info_window");
        assertTrue(SaP_TestSupport.texts(info).contains("Zátoka"));
        info.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SaP_StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 202 is the station id expected for Zátoka. The default of -1 makes a missing extra fail
        // the assertion.
        assertEquals(202, detail.getIntExtra("STATION_ID", -1));

        // "list" returns to the station list of that branch
        shadowOf(main).clickMenuItem(R.id.action_switch_to_list);
        SaP_TestSupport.idle();
        assertTrue(SaP_ActualInfoTest.content(main) instanceof SaP_StationsListFragment);
        // The list fragment builds a new RecyclerView, so it is looked up again and given time to
        // get its adapter.
        RecyclerView branchList = main.findViewById(R.id.recycler_view);
        SaP_TestSupport.waitUntil(() -> branchList.getAdapter() != null);
        // The list shows the branch picked on the map, so it must hold exactly the stations
        // `served(2)` returned.
        assertEquals(pa, sorted(SaP_ActualInfoTest.names(branchList)));
    }

    /** Names of the stations of a branch as the server serves them. */
    private static List<String> served(int branch) {
        List<String> names = new ArrayList<>();
        // The web service is called directly, so the expectation follows whatever data the server
        // holds rather than what the app shows.
        for (SaP_Stanice station : new cmSAP(null, SaP_ServerUrls.WEBSERVICE_URL_MAIN).GetSeznamStanic(branch, false, "")) {
            names.add(station.nazev);
        }
        return sorted(names);
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place and returns the same list. Every caller passes a list it built itself.
        Collections.sort(names);
        return names;
    }
}
