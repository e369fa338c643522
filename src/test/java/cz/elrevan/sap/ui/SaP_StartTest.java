/*
 * Checks the plain launcher start: launch(null) must give SaP_MainActivity, titled
 * navigation_item3, with a station list of eight rows. The list fills asynchronously, so the test
 * waits for its adapter before counting.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaP_StartTest {

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
    }

    @Test
    public void launcherOpensMainScreenWithStationList() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        assertTrue(main instanceof SaP_MainActivity);

        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Polls until the adapter exists and has rows; counting any earlier could find no adapter
        // at all.
        SaP_TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(main.getString(R.string.navigation_item3), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(8, list.getAdapter().getItemCount());
    }
}
