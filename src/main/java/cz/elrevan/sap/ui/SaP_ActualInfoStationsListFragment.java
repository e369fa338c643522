/*
 * Lists the stations whose current status equals the status ID given to newInstance, with a
 * station count and pull-to-refresh. Each resume restarts the loader, which fetches every station
 * sorted by name; onLoadFinished filters them by status and sets a fresh adapter. The scroll
 * position lives in SaP_Preferences: it is reset to the top when the view is created, saved on
 * pause and applied after each non-empty load. mShowProgress decides whether loading hides
 * everything behind the full-screen progress bar, so a swipe refresh keeps the list on screen.
 */
package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_StationsAsyncTaskLoader;
import cz.elrevan.sap.data.SaP_StationsListAdapter;
import cz.elrevan.sap.ui.custom.SaP_DividerItemDecoration;
import cz.elrevan.sap.ui.custom.SaP_RecyclerView;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

/**
 * List of the stations that have one selected status; the list twin of
 * SaP_ActualInfoStationsMapFragment.
 */
public class SaP_ActualInfoStationsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_Stanice>> {

    //Unique loader id
    private static final int LOADER_ID = 5;

    // Fragment member variables
    private int mSelectedStationStatusID;                                   //Status whose stations are listed
    /**
     * Set to false by a swipe and back to true only by the empty view's refresh button, so after
     * one swipe the reloads started by onResume also skip the full-screen progress bar.
     */
    private boolean mShowProgress;                                          //Whether progress bar may be shown while loading

    // Fragment UI references
    protected LinearLayout mEmptyView;
    protected ImageButton mRefreshButton;
    protected SaP_RecyclerView mRecyclerView;
    protected LinearLayout mProgressBar;
    protected SwipeRefreshLayout mRefreshLayout;
    protected TextView mNumberOfRows;
    protected TextView mSelectedStatusText;

    /**
     * The framework recreates fragments through this public no-argument constructor and restores
     * their arguments, which is why the status travels in the arguments bundle rather than through
     * a constructor parameter.
     */
    public SaP_ActualInfoStationsListFragment() {

    }

    /**
     * The status ID goes into the arguments under "STATUS_ID", as for the map sibling.
     */
    public static SaP_ActualInfoStationsListFragment newInstance(int stationStatusID) {
        Bundle args = new Bundle();
        SaP_ActualInfoStationsListFragment fragment = new SaP_ActualInfoStationsListFragment();

        // For example newInstance(6) stores 6 here, and onCreateView reads it back into
        // mSelectedStationStatusID for the heading and the filter.
        args.putInt(SaP_Application.EXTRAS_PARAM_STATUS_ID, stationStatusID);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sap_fragment_stations_list, container, false);

        //Get Views references
        mSelectedStatusText = (TextView) rootView.findViewById(R.id.selected_branch);
        mNumberOfRows = (TextView) rootView.findViewById(R.id.number_of_rows);
        mProgressBar = (LinearLayout) rootView.findViewById(R.id.progress_bar);
        mEmptyView = (LinearLayout) rootView.findViewById(android.R.id.empty);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        mRecyclerView = (SaP_RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRefreshButton = (ImageButton) mEmptyView.findViewById(R.id.empty_action_refresh);

        //Set up recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SaP_DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        //Set up empty view and show it
        mEmptyView.setVisibility(View.VISIBLE);

        //Set up listeners
        mRefreshLayout.setOnRefreshListener(this::refreshDataOnSwipe);
        mRefreshButton.setOnClickListener(v -> forceRefreshOnClick());

        // The fragment must be created through newInstance; without arguments getArguments()
        // returns null and this line throws.
        mSelectedStationStatusID = getArguments().getInt(SaP_Application.EXTRAS_PARAM_STATUS_ID);
        mShowProgress = true;

        //Turn on menu
        setHasOptionsMenu(true);

        //Display the selected status
        mSelectedStatusText.setText(SaP_Utils.getStationStatusString(mSelectedStationStatusID));

        //Set position to top
        SaP_Preferences.getInstance().setListviewPosition(0);

        return rootView;
    }

    @Override
    public void onPause() {
        // The value saved here is what onLoadFinished scrolls to after the reload that onResume
        // starts; findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible.
        super.onPause();

        //Store first completely visible item position
        SaP_Preferences.getInstance().setListviewPosition(((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The loader is restarted on every resume, not only on first display, so the data is
            // fetched again each time the screen comes back to the foreground.
            refreshData();
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sap_actual_info_list, menu);

        MenuItem switchToList = menu.findItem(R.id.action_switch_to_list);
        MenuItem switchToMap = menu.findItem(R.id.action_switch_to_map);

        // Only the button leading to the map view is shown, since this screen is already the list.
        switchToList.setVisible(false);
        switchToMap.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_switch_to_map) {
            SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_LIST_SWITCH_TO_MAP);
            // The map fragment gets the same status ID, so switching keeps the filter; it replaces
            // this fragment in the same container without a back-stack entry.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_wrapper, SaP_ActualInfoStationsMapFragment.newInstance(mSelectedStationStatusID))
                    .commit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<SaP_Stanice>> onCreateLoader(int id, Bundle args) {
        try {
            // Goes through the mShowProgress gate, so after a swipe the list stays visible and
            // only the swipe indicator shows that loading runs.
            setShowProgressBar(true);
            // The loader gets every station, and the filter by status is done in onLoadFinished.
            return new SaP_StationsAsyncTaskLoader(getActivity(), SaP_StationsAsyncTaskLoader.ALL_STATIONS, "", SaP_Enums.ListSortOption.BY_NAME);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        return null;
    }

    @Override
    public void onLoadFinished(final Loader<ArrayList<SaP_Stanice>> loader, final ArrayList<SaP_Stanice> data) {
        try {
            setShowProgressBar(false);
            // Stops the indicator that the user's swipe gesture started; nothing else turns it
            // off.
            mRefreshLayout.setRefreshing(false);

            // The loader has no status parameter, so filtering happens here by stav.typ: with
            // status 6 selected, only stations whose current state type is 6 are kept, still in
            // the loader's name order.
            ArrayList<SaP_Stanice> filteredStations = new ArrayList<>();
            for (SaP_Stanice station : data) {
                if (station.stav.typ == mSelectedStationStatusID) {
                    filteredStations.add(station);
                }
            }

            // A new adapter is set on every load, replacing the previous rows wholesale instead of
            // updating them.
            SaP_StationsListAdapter adapter = new SaP_StationsListAdapter(getActivity(), filteredStations, false);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            //Number of rows
            mNumberOfRows.setText(getString(R.string.label_stations_count) + filteredStations.size());

            //Show Empty View if there are no items to display
            if (filteredStations.isEmpty()) {
                // An empty result, such as a status that no station has at the moment, shows the
                // empty view with its refresh button instead of the list, overriding what
                // setShowProgressBar(false) has just made visible.
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                // The saved position is applied only when rows exist: the value from the last
                // onPause, or 0 right after the view was created.
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);

                //Set listview position
                mRecyclerView.getLayoutManager().scrollToPosition(SaP_Preferences.getInstance().getListviewPosition());
            }
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onLoaderReset(final Loader<ArrayList<SaP_Stanice>> loader) {
    }

    //Toggles progress bar
    private void setShowProgressBar(boolean pShow) {

        //If progress bar can be shown
        if (mShowProgress) {

            //Display progress bar
            if (pShow) {
                // Hiding the empty view and the list here leaves the bar as the only visible
                // content while the load runs.
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            //Hide progress bar
            else {
                // Shows the list by default; onLoadFinished then swaps in the empty view when the
                // filtered list turns out empty.
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //Refresh data in list
    public void refreshData() {
        // Clearing the count first keeps a stale number from standing beside data that is being
        // reloaded; onLoadFinished writes the new count.
        try {

            //Clear number of rows
            mNumberOfRows.setText("");

            //Reload data of loader
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);

        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //When user swipes down, records are downloaded without the full-screen progress
    private void refreshDataOnSwipe() {
        // The two refresh paths differ only in this flag; both restart the same loader through
        // refreshData.
        mShowProgress = false;
        refreshData();
    }

    //Download latest data on refresh button click
    private void forceRefreshOnClick() {
        mShowProgress = true;
        refreshData();
    }
}
