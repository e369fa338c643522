package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.ContextMenu;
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
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.data.SaP_StationsAsyncTaskLoader;
import cz.elrevan.sap.data.SaP_StationsListAdapter;
import cz.elrevan.sap.ui.custom.SaP_DividerItemDecoration;
import cz.elrevan.sap.ui.custom.SaP_RecyclerView;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

public class SaP_StationsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_Stanice>> {

    //Unique loader id
    private static final int LOADER_ID = 1;

    // Fragment member variables
    private int mSelectedBranchID;                                          //Currently selected area ID
    private SaP_Enums.ListSortOption mCurrentSort = SaP_Enums.ListSortOption.BY_NAME;           // Current sort option
    private String mCurrentSearchText;                                      //Current search text
    private boolean mShowProgress;                                          //Whether progress bar may be shown while loading

    // Fragment UI references
    protected LinearLayout mEmptyView;
    protected ImageButton mRefreshButton;
    protected SaP_RecyclerView mRecyclerView;
    protected LinearLayout mProgressBar;
    protected SwipeRefreshLayout mRefreshLayout;
    protected TextView mNumberOfRows;
    protected TextView mSelectedBranch;


    /**
     * Called to create view of fragment layout
     * Gets references to UI elements
     *
     * Stores last screen ID in preferences for further use
     *
     *
     * @param inflater see class description
     * @param container see class description
     * @param savedInstanceState see class description
     * @return Returns View of fragment layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sap_fragment_stations_list, container, false);

        //Get Views references
        mSelectedBranch = (TextView) rootView.findViewById(R.id.selected_branch);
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

        //Get current values of fields from Preferences
        mSelectedBranchID = SaP_Preferences.getInstance().getLastUsedBranch();
        // Search text always starts empty here, and nothing in this class changes it afterwards.
        mCurrentSearchText = "";
        mShowProgress = true;

        //Turn on menu
        setHasOptionsMenu(true);

        //Display name of selected branch
        resolveBranchName();

        //Store last used screen ID in cache so it can be used as entry point on next launch of the app
        SaP_Preferences.getInstance().setLastUsedScreenId(SaP_Enums.ScreenId.STATION_LIST);

        //Set position to top
        SaP_Preferences.getInstance().setListviewPosition(0);

        return rootView;
    }

    /**
     * Called when fragment is going to pause
     * Saves scroll position
     */
    @Override
    public void onPause() {
        super.onPause();

        //Store first completely visible item position
        SaP_Preferences.getInstance().setListviewPosition(((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());

    }

    /**
     * Called by Android when fragment resumes
     * Call method refreshData to get stations list
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Loading runs on every resume, so coming back to the fragment always fetches the list
            // again.
            refreshData();
        } catch (Exception e){
            // Exceptions are logged and not rethrown, so a failure leaves the screen in its last
            // state without a crash.
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Called by Android to create the options menu
     * Inflate menu items
     *
     * @param menu     see class description
     * @param inflater see class description
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sap_station_list, menu);
        MenuItem list = menu.findItem(R.id.action_switch_to_list);
        MenuItem map = menu.findItem(R.id.action_switch_to_map);

        //Hide button switch to list
        list.setVisible(false);

        //Show button switch to map
        map.setVisible(true);
    }

    /**
     * Called by Android when item is clicked
     * Handles the action if it is defined
     *
     * @param item selected item
     * @return Returns result of the superclass implementation
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        //Resolve selected control
        switch (item.getItemId()) {

            //Open context menu to select another branch
            case R.id.action_pick_branch:
                SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_LIST_CHANGE_BRANCH);
                pickBranch();
                break;

            // Open context menu to change sort option
            case R.id.action_sort:
                SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_LIST_SORT);
                pickSort();
                break;

            // Switch to Map fragment
            case R.id.action_switch_to_map:
                SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_LIST_SWITCH_TO_MAP);
                // Replacing the content drops this fragment; no back stack entry is added, so Back
                // does not return to the list.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_wrapper, new SaP_StationsMapFragment())
                        .commit();
                break;
            default:
                break;
        }

        // The default handling runs after the selected action as well, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the context menu items for selecting other area or changing sort order
     * Fill items according to selected type of action
     *
     * @param menu The context menu that is being built
     * @param v    The view for which the context menu is being built
     * @param menuInfo   see class description
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {

            super.onCreateContextMenu(menu, v, menuInfo);

            //Context menu is for area selection
            if (v.getId() == R.id.recycler_view) {
                menu.add(Menu.NONE, 0, Menu.NONE, R.string.pla_branch_00);
                menu.add(Menu.NONE, 1, 1, R.string.pla_branch_jn);
                menu.add(Menu.NONE, 2, 2, R.string.pla_branch_pa);
                menu.add(Menu.NONE, 3, 3, R.string.pla_branch_rl);
            }

            //Context menu is for sort selection
            else if (v.getId() == R.id.empty_action_refresh) {
                menu.add(Menu.NONE, 6, Menu.NONE, R.string.sort_by_name);
                menu.add(Menu.NONE, 7, 1, R.string.sort_by_value_1);
                menu.add(Menu.NONE, 8, 2, R.string.sort_by_value_2);
            }
        } catch (Exception e){
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Handles event when item from context menu is selected
     *
     * @param item Selected item
     * @return Always returns true
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        try {

            //Item is area
            if (item.getItemId() < 6) {
                mSelectedBranchID = (item.getItemId());
            }

            //Item is sort
            else {
                // Sort items are told apart by their menu order (0, 1, 2), not by their ids 6 to
                // 8, so the order passed to menu.add for the sort items must stay in step with
                // this switch.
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
                    default:
                        break;
                }
            }

            mShowProgress = true;

            SaP_Preferences.getInstance().setListviewPosition(0);

            //Refresh data
            refreshData();
        } catch (Exception e){
            SaP_Analytics.logException(e);
        }
        // True is returned even when handling fails, so the selection is never passed on to other
        // handlers.
        return true;
    }

    /**
     * Loader of fragment calls to create new instance of StationsAsyncTask to perform task of loading data in async manner
     * @param id     see class description
     * @param args   see class description
     * @return Returns new instance of StationsAsyncTaskLoader to start downloading data
     */
    @Override
    public Loader<ArrayList<SaP_Stanice>> onCreateLoader(int id, Bundle args) {
        try {
            setShowProgressBar(true);
            // Branch, search text and sort are read here when the loader is created, so changing
            // them has no effect until refreshData restarts the loader.
            return new SaP_StationsAsyncTaskLoader(getActivity(), mSelectedBranchID, mCurrentSearchText, mCurrentSort);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        // On failure no loader is returned and the progress bar shown above stays visible.
        return null;
    }

    /**
     * Once StationsAsyncTask loads data this method is called by fragments loader to update UI with loaded data list with stations
     *
     * @param loader see class description
     * @param data Data as list with Stanice objects
     */
    @Override
    public void onLoadFinished(final Loader<ArrayList<SaP_Stanice>> loader, final ArrayList<SaP_Stanice> data) {
        try {
            setShowProgressBar(false);
            mRefreshLayout.setRefreshing(false);

            // The branch is stored as last used only after a load finishes, so a load that never
            // completes leaves the stored branch unchanged.
            SaP_Preferences.getInstance().setLastUsedBranch(mSelectedBranchID);
            resolveBranchName();

            // A new adapter is created for each load rather than updating the old one.
            SaP_StationsListAdapter adapter = new SaP_StationsListAdapter(getActivity(), data, false);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            //Number of rows
            mNumberOfRows.setText(getString(R.string.label_stations_count) + data.size());

            //Show Empty View if there are no items to display
            if (data.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);

                //Set listview position
                int pos = SaP_Preferences.getInstance().getListviewPosition();
                // The saved position is 0 after a branch or sort change and after the view is
                // created, or the position saved in onPause when coming back, so the list reopens
                // where it was left.
                mRecyclerView.getLayoutManager().scrollToPosition(pos);
            }
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Called when Loader resets, nothing to do here
     *
     * @param loader see class description
     */
    @Override
    public void onLoaderReset(final Loader<ArrayList<SaP_Stanice>> loader) {
    }

    //Toggles progress bar
    private void setShowProgressBar(boolean pShow) {

        //If progress bar can be shown
        if (mShowProgress) {

            //Display progress bar
            if (pShow) {
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            //Hide progress bar
            else {
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //Refresh data in list
    public void refreshData() {
        try {

            //Clear number of rows
            mNumberOfRows.setText("");

            //Reload data of loader
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);

        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //When user swipes down, last sync timestamp is reset and records are downloaded from the server
    private void refreshDataOnSwipe() {
        // A swipe refresh turns progress off so only the swipe spinner shows; setShowProgressBar
        // then leaves the visibility of every view unchanged until the next explicit refresh sets
        // the flag again.
        mShowProgress = false;

        //Reset last sync timestamp in singleton
        SaP_DataSourceSingleton.getInstance().resetLastSyncTimestamp();

        refreshData();
    }

    //Download latest data on refresh button click
    private void forceRefreshOnClick() {
        mShowProgress = true;
        refreshData();
    }

    //Opens context menu to select another branch when menu item is selected
    private void pickBranch() {
        try {
            // Registering, opening and unregistering in one step means long presses on the list
            // never open the branch menu; the view id then tells onCreateContextMenu which menu to
            // build.
            registerForContextMenu(mRecyclerView);
            getActivity().openContextMenu(mRecyclerView);
            unregisterForContextMenu(mRecyclerView);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //Opens context menu to change sort option
    private void pickSort() {
        try {
            registerForContextMenu(mRefreshButton);
            getActivity().openContextMenu(mRefreshButton);
            unregisterForContextMenu(mRefreshButton);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //Resolves name of selected branch ID and displays it
    private void resolveBranchName() {
        try {
            switch (mSelectedBranchID) {
                case 0:
                    mSelectedBranch.setText(R.string.pla_branch_00);
                    break;
                case 1:
                    mSelectedBranch.setText(R.string.pla_branch_jn);
                    break;
                case 2:
                    mSelectedBranch.setText(R.string.pla_branch_pa);
                    break;
                case 3:
                    mSelectedBranch.setText(R.string.pla_branch_rl);
                    break;
                default:
                    // Unknown ids keep whatever label was shown before.
                    break;
            }
        } catch (Exception e){
            SaP_Analytics.logException(e);
        }
    }
}
