/*
 * Loads a station's notifications in the background through a loader and shows them in a
 * pull-to-refresh list. A progress panel covers the early loads, and an empty view appears when
 * nothing comes back. Every onResume and every swipe restarts the loader under LOADER_ID.
 * onCreateLoader builds a SaP_StationDetailNotificationsAsyncTaskLoader for the station's iD, and
 * onLoadFinished installs a new adapter and chooses between the list and the empty view.
 * mShowProgress starts true when the view is created and becomes false after a swipe. From then on
 * setShowProgressBar does nothing, and only the swipe indicator shows while loading.
 */
package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.data.SaP_StationDetailNotificationsAdapter;
import cz.elrevan.sap.data.SaP_StationDetailNotificationsAsyncTaskLoader;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.ui.custom.SaP_DividerItemDecoration;
import cz.elrevan.sap.ui.custom.SaP_RecyclerView;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

/**
 * SaP_StationDetailActivityTab4Fragment class
 */
public class SaP_StationDetailActivityTab4Fragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_StationNotificationModel>> {

    /**
     * Identifies this fragment's loader in the activity's loader manager, so each restartLoader
     * replaces the earlier load rather than adding another.
     */
    private final static int LOADER_ID = 12;

    protected SaP_RecyclerView mRecyclerView;
    protected LinearLayout mEmptyView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected LinearLayout mProgressBar;

    private SaP_Stanice mSelectedStation;
    /**
     * True from view creation until the user swipes; it controls whether setShowProgressBar
     * changes any visibility.
     */
    private boolean mShowProgress;

    public SaP_StationDetailActivityTab4Fragment() {
        /* Required empty public constructor */
    }

    public static SaP_StationDetailActivityTab4Fragment newInstance(SaP_Stanice stanice) {
        Bundle args = new Bundle();
        SaP_StationDetailActivityTab4Fragment fragment = new SaP_StationDetailActivityTab4Fragment();

        // The station goes into the arguments under EXTRAS_PARAM_STATION; onCreateView reads it
        // with no null check, so this factory is the way to create the fragment.
        args.putParcelable(SaP_Application.EXTRAS_PARAM_STATION, stanice);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sap_activity_station_detail_tab4, container, false);

        mEmptyView = v.findViewById(android.R.id.empty);
        mProgressBar = v.findViewById(R.id.progress_bar);

        mRefreshLayout = v.findViewById(R.id.pull_to_refresh);
        mRecyclerView = v.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        /* Set divider */
        mRecyclerView.addItemDecoration(new SaP_DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Visible until the first load finishes and onLoadFinished picks the final state.
        mEmptyView.setVisibility(View.VISIBLE);

        /* Set swipe to refresh action */
        mRefreshLayout.setOnRefreshListener(() -> {
            // Clearing the flag before reloading keeps setShowProgressBar from covering the list
            // with the progress panel while the swipe indicator already shows progress.
            mShowProgress = false;
            refreshData();
        });

        /* Get selected station */
        mSelectedStation = getArguments().getParcelable(SaP_Application.EXTRAS_PARAM_STATION);

        // Set after view creation so the first load, started from onResume, shows the progress
        // panel.
        mShowProgress = true;

        return v;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Reloads on every resume, including a return from another screen, so the
            // notifications are fetched again each time.
            refreshData();
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    @NonNull
    @Override
    public Loader<ArrayList<SaP_StationNotificationModel>> onCreateLoader(int id, @Nullable Bundle args) {
        Loader<ArrayList<SaP_StationNotificationModel>> loader = null;

        try {
            // Shows the progress panel only while mShowProgress is true.
            setShowProgressBar(true);

            // The loader is built for the station's iD; onLoadFinished receives its result.
            loader = new SaP_StationDetailNotificationsAsyncTaskLoader(getActivity(), mSelectedStation.iD);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<SaP_StationNotificationModel>> loader, ArrayList<SaP_StationNotificationModel> data) {
        try {
            /* Refresh progress bar state */
            setShowProgressBar(false);

            /* Update refresh layout state */
            mRefreshLayout.setRefreshing(false);

            /* Null safe */
            if (data == null) {
                // A null result is treated as an empty list, so the empty view is shown instead of
                // an error.
                data = new ArrayList<>();
            }

            SaP_StationDetailNotificationsAdapter adapter = new SaP_StationDetailNotificationsAdapter(getActivity(), mSelectedStation, data);
            mRecyclerView.setAdapter(adapter);

            // An empty result hides the whole refresh layout and shows the empty view; a non-empty
            // result does the opposite.
            if (data.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            else {
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    /**
     * Nothing to release; the adapter set in onLoadFinished keeps the last data.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<SaP_StationNotificationModel>> loader) {

    }

    /**
     * Does nothing once mShowProgress is false. Showing hides both the empty view and the refresh
     * layout behind the progress panel. Hiding restores the refresh layout, and onLoadFinished
     * then sets the final empty or list state.
     */
    private void setShowProgressBar(boolean show) {
        if (mShowProgress) {
            if (show) {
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

    public void refreshData() {
        try {
            // restartLoader drops any running load and calls onCreateLoader again. If the fragment
            // has no activity, the resulting exception is logged and nothing loads.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }
}
