/*
 * Shows the user's favourite stations as a vertical list fed by a restartable loader, with
 * pull-to-refresh, a sort choice and a switch to the map view. Each resume and each refresh
 * restarts the loader; onCreateLoader builds it from the current sort option, and onLoadFinished
 * sets a new adapter, shows either the list or the empty view, and scrolls to the position kept in
 * the preferences singleton. The sort picked from an on-demand context menu is held in a field and
 * takes effect only on the next restart. A flag decides whether the full-screen progress view is
 * used for a load.
 */
package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.data.SaP_FavoriteStationsAsyncTaskLoader;
import cz.elrevan.sap.data.SaP_StationsListAdapter;
import cz.elrevan.sap.ui.custom.SaP_DividerItemDecoration;
import cz.elrevan.sap.ui.custom.SaP_RecyclerView;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

/**
 * Fragment that contains SaP_StationsListAdapter.
 */
public class SaP_FavoriteStationsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_Stanice>> {

    /**
     * Used with the activity's loader manager on every restart, so each restart replaces the
     * loader this fragment started before under the same id.
     */
    private static final int LOADER_ID = 2;             // The identifier for the loader

    /**
     * When false, setShowProgressBar changes nothing. It is set true on creation and after a sort
     * pick, and false after pull-to-refresh, where it stays until the next sort pick.
     */
    private boolean mShowProgressBar;

    protected LinearLayout          mProgressBar;
    protected LinearLayout          mEmptyView;
    protected SwipeRefreshLayout    mRefreshLayout;
    protected SaP_RecyclerView      mRecyclerView;

    /**
     * Read only in onCreateLoader, so a new value applies on the next restart; the list starts
     * sorted by name.
     */
    private SaP_Enums.ListSortOption mCurrentSort = SaP_Enums.ListSortOption.BY_NAME;


    // ***********************************************************************************************
    // *** Fragment life cycle ***********************************************************************
    // ***********************************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sap_fragment_stations_fav_list, container, false);

        mProgressBar = (LinearLayout)rootView.findViewById(R.id.progress_bar);
        mEmptyView = (LinearLayout)rootView.findViewById(android.R.id.empty);
        mRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh);
        mRecyclerView = (SaP_RecyclerView)rootView.findViewById(R.id.recycler_view);

        // onPause casts the layout manager to LinearLayoutManager, so swapping in another layout
        // manager type would break that cast.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SaP_DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // The empty view stays visible until the first load; onCreateLoader hides it only while
        // the progress flag is set.
        mEmptyView.setVisibility(View.VISIBLE);

        // Pull-to-refresh clears the flag so the list stays visible under the swipe spinner
        // instead of being replaced by the progress view; onLoadFinished stops the spinner.
        mRefreshLayout.setOnRefreshListener(() -> {
            mShowProgressBar = false;
            refreshData();
        });

        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true);

        mShowProgressBar = true;

        SaP_Preferences.getInstance().setLastUsedScreenId(SaP_Enums.ScreenId.FAVORITES);
        // A newly created view starts at the top; onPause later overwrites this value with the
        // real position.
        SaP_Preferences.getInstance().setListviewPosition(0);

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Save listview position
        int position = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
        // item is fully visible, for example with an empty list, and that value is stored as it
        // is.
        SaP_Preferences.getInstance().setListviewPosition(position);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Every resume reloads, including the first display after onCreateView, so the list is
            // never filled without a loader run.
            refreshData();
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }


    // ***********************************************************************************************
    // *** Options menu ******************************************************************************
    // ***********************************************************************************************

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.sap_station_favs, menu);

        MenuItem listMenuItem = menu.findItem(R.id.action_switch_to_list);
        MenuItem mapMenuItem = menu.findItem(R.id.action_switch_to_map);
        // The menu resource is shared with the map fragment; here only the switch to the map is
        // offered.
        mapMenuItem.setVisible(true);
        listMenuItem.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_sort:
                SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_LIST_SORT);
                // Sorting is chosen through a context menu that pickSort opens on demand.
                pickSort();
                return true;

            case R.id.action_switch_to_map:
                SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_LIST_SWITCH_TO_MAP);
                // Replacing the content pauses this fragment first, so its scroll position is
                // saved before the map appears.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_wrapper, new SaP_FavoriteStationsMapFragment()).commit();
                return true;

            default:
                break;
        }

        // Items not handled here go to the superclass.
        return super.onOptionsItemSelected(item);
    }


    // ***********************************************************************************************
    // *** Context menu ******************************************************************************
    // ***********************************************************************************************

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        try {
            super.onCreateContextMenu(menu, v, menuInfo);
            // Items are added only when the menu is built for the recycler view; their ids are 1
            // to 3 and their orders 0 to 2.
            if (v.getId() == R.id.recycler_view) {
                menu.add(Menu.NONE, 1, 0, R.string.sort_by_name);
                menu.add(Menu.NONE, 2, 1, R.string.sort_by_value_1);
                menu.add(Menu.NONE, 3, 2, R.string.sort_by_value_2);
            }
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }


    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        try {
            // The choice is taken from the item's order, not its id: order 0 sorts by name, 1 by
            // the 1h value descending, 2 by the 3h value descending. Any other order leaves the
            // sort unchanged but still reloads.
            switch (item.getOrder()) {
                case 0:
                    mCurrentSort = SaP_Enums.ListSortOption.BY_NAME;
                    break;
                case 1:
                    mCurrentSort = SaP_Enums.ListSortOption.BY_VALUE_1H_DESC;
                    break;
                case 2:
                    mCurrentSort = SaP_Enums.ListSortOption.BY_VALUE_3H_DESC;
                    break;
            }

            // Re-enabling the flag makes the re-sorted load show the full-screen progress view,
            // even after an earlier pull-to-refresh cleared it.
            mShowProgressBar = true;
            refreshData();
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }

        // Every context item passed here is reported as handled.
        return true;
    }



    // ***********************************************************************************************
    // *** Loaders ***********************************************************************************
    // ***********************************************************************************************

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * @param id The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<ArrayList<SaP_Stanice>> onCreateLoader(int id, Bundle args) {

        // restartLoader always creates a new loader, so this runs on each refresh and hides both
        // the empty view and the list when the progress flag is set.
        try {
            // Show the progress bar
            setShowProgressBar(true);

            // Create a new loader with the current sort option
            return new SaP_FavoriteStationsAsyncTaskLoader(getActivity(), mCurrentSort);
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
        return null;
    }

    /**
     * Called when a previously created loader has finished its load.
     *
     * @param loader The Loader that has finished.
     * @param data The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<SaP_Stanice>> loader, ArrayList<SaP_Stanice> data) {

        try {
            // With the flag set this shows the list container; the branch below may hide it again
            // when there is no data.
            setShowProgressBar(false);
            // Stops the swipe spinner whether or not the load was started by a pull.
            mRefreshLayout.setRefreshing(false);

            // If the data is null, create a new instance of ArrayList,
            // so that the empty view will be shown.
            if (data == null) {
                // A null result is treated as an empty list, so the empty view is shown instead of
                // a crash on isEmpty.
                data = new ArrayList<>();
            }

            // Reload the list when a station is removed from favourites
            SaP_StationsListAdapter adapter =  new SaP_StationsListAdapter(getActivity(),
                                                                           data,
                                                                           true,
                                                                           (stationID) -> refreshData());
            // Each load replaces the adapter rather than updating the old one; its callback
            // restarts the same loader, so the current sort is kept.
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Select proper view
            if (data.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            else {
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);

                // Restore listview position
                int position = SaP_Preferences.getInstance().getListviewPosition();
                // The position is restored only when there is data. For example, leaving the
                // screen with item 5 fully at the top stores 5 in onPause, and the reload on
                // resume scrolls back to 5.
                mRecyclerView.getLayoutManager().scrollToPosition(position);
            }
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }


    /**
     * Invoked when the content of a Loader has been reset.
     *
     * @param loader The Loader that was reset.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<SaP_Stanice>> loader) {}

    // ***********************************************************************************************
    // *** Actions ***********************************************************************************
    // ***********************************************************************************************

    /**
     * Shows context menu where user selects variable by which he/she wants to sort
     * stations on the list.
     */
    private void pickSort() {

        try {
            // Show pop-up window with options for sorting the list
            registerForContextMenu(mRecyclerView);
            // The view is registered only around this call, so the sort menu opens through the
            // menu action and not on a long press of the list.
            getActivity().openContextMenu(mRecyclerView);
            unregisterForContextMenu(mRecyclerView);
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    // ***********************************************************************************************
    // *** UI ****************************************************************************************
    // ***********************************************************************************************

    /**
     * Set whether progress view should be visible.
     * @param show true to show the progress view, false to show the list
     */
    private void setShowProgressBar(boolean show) {

        // When the flag is clear, visibility is left entirely to onLoadFinished.
        if(mShowProgressBar == true) {
            if (show == true) {
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    // ***********************************************************************************************
    // *** Public methods ****************************************************************************
    // ***********************************************************************************************

    /**
     * Invoke loader and load fresh data.
     */
    public void refreshData() {

        try {
            // getActivity() returns null once the fragment is detached; the resulting exception is
            // caught and logged, and no reload happens.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }
}
