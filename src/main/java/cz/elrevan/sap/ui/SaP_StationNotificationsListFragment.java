/*
 * Shows the notification list through an AsyncTaskLoader and switches between progress, empty and
 * list views. onResume, pull-to-refresh and any context menu item call refreshData, which restarts
 * the loader. onCreateLoader then shows the progress bar, and onLoadFinished installs a new
 * adapter and picks either the empty view or the list. mShowProgress decides whether the
 * full-screen progress bar is used; pull-to-refresh turns it off while the SwipeRefreshLayout
 * spinner is showing.
 */
package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.data.SaP_StationNotificationsListAdapter;
import cz.elrevan.sap.data.SaP_StationNotificationsListAsyncTaskLoader;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;

import java.util.ArrayList;

/**
 * Fragment loading and displaying the station notifications list.
 */
public class SaP_StationNotificationsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_SectionListViewItem>>
{
    /**
     * Loader ID in the hosting activity's support LoaderManager, used by refreshData. It must stay
     * unique among that activity's loaders, because restartLoader replaces whatever loader holds
     * the ID.
     */
    private static final int LOADER_ID = 12;

    protected LinearLayout mProgressBar;
    protected LinearLayout mEmptyView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected ListView mListView;
    /**
     * True for the first load and for context-item reloads, false for pull-to-refresh;
     * setShowProgressBar ignores calls while it is false.
     */
    private boolean mShowProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.sap_fragment_notifications_list, container, false);

        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mEmptyView = rootView.findViewById(android.R.id.empty);
        mRefreshLayout = rootView.findViewById(R.id.pull_to_refresh);

        mListView = rootView.findViewById(R.id.recycler_view);

        // The empty view stays visible until loading starts with progress enabled or until
        // onLoadFinished decides.
        mEmptyView.setVisibility(View.VISIBLE);

        mRefreshLayout.setOnRefreshListener(() -> {
            // A swipe reload skips the full-screen progress bar and clears the data source's last
            // sync timestamp before restarting the loader.
            mShowProgress = false;
            SaP_DataSourceSingleton.getInstance().resetLastSyncTimestamp();
            refreshData();

        });

        mShowProgress = true;
        setHasOptionsMenu(true);
        // Opening this list records STATION_LIST as the last used screen and resets the saved list
        // position to 0.
        SaP_Preferences.getInstance().setLastUsedScreenId(SaP_Enums.ScreenId.STATION_LIST);
        SaP_Preferences.getInstance().setListviewPosition(0);
        return rootView;
    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();
            // Reloads on every resume, so changes saved on other screens appear when the user
            // returns.
            refreshData();
        }
        catch (Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Contributes no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        try
        {
            // Any context item reloads the list with the full progress bar and position 0, and is
            // reported as handled.
            mShowProgress = true;
            SaP_Preferences.getInstance().setListviewPosition(0);
            refreshData();
        }
        catch (Exception e)
        {
            SaP_Analytics.logException(e);
        }
        return true;
    }

    @Override
    public Loader<ArrayList<SaP_SectionListViewItem>> onCreateLoader(int id, Bundle args)
    {
        // Called again on every refreshData, since restartLoader always creates a new loader. The
        // progress bar request takes effect only when mShowProgress is true.
        try
        {
            // Show progress bar
            setShowProgressBar(true);

            // AsyncTaskLoader
            return new SaP_StationNotificationsListAsyncTaskLoader(getActivity());
        }
        catch (Exception e)
        {
            SaP_Analytics.logException(e);
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SaP_SectionListViewItem>> loader, ArrayList<SaP_SectionListViewItem> data)
    {
        try
        {
            // Stop progress bar
            setShowProgressBar(false);
            // Always stops the pull-to-refresh spinner, however the load was started.
            mRefreshLayout.setRefreshing(false);

            // Set adapter
            mListView.setAdapter(new SaP_StationNotificationsListAdapter(getActivity(), data));

            // Runs after setShowProgressBar(false), so this final choice wins. An empty list hides
            // the refresh layout, and with it the list and the swipe gesture. A null result throws
            // here and is logged.
            if (data.isEmpty())
            {
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            else
            {
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SaP_SectionListViewItem>> loader)
    {

    }

    /**
     * Show the progress bar while loading, or hide it when loading has finished, if enabled.
     */
    private void setShowProgressBar(final boolean show)
    {
        // While mShowProgress is false, nothing changes here; visibility is left to onLoadFinished
        // and the swipe spinner.
        if (mShowProgress)
        {
            if (show)
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            else
            {
                mProgressBar.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refresh notifications list by restarting the loader.
     */
    public void refreshData()
    {
        try
        {
            // restartLoader discards any running load for LOADER_ID and calls onCreateLoader
            // again. An exception, such as the one thrown when getActivity returns null after the
            // fragment is detached, is logged instead of propagated.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch (Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }
}
