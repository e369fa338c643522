package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.data.SaP_DocumentsAsyncTaskLoader;
import cz.elrevan.sap.data.SaP_DocumentsListAdapter;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;

import java.util.ArrayList;

/**
 * Fragment that contains list of any documents.
 */
public class SaP_DocumentsFragmentTab2Fragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_SectionListViewItem>> {

    /**
     * Loader ids are shared across the activity's loader manager, because refreshData restarts
     * through getSupportLoaderManager. This value must differ from the ids used by the other
     * fragments (2 and 9) in the same activity.
     */
    private static final int LOADER_ID = 11;             // The identifier for the loader

    private boolean mShowProgress;                      // Whether to show a progress bar when loading
    private boolean mPublicArea;                         // Whether listed documents are public or internal

    protected LinearLayout          mProgressBar;
    protected LinearLayout          mEmptyView;
    protected SwipeRefreshLayout    mRefreshLayout;
    protected ListView              mListView;


    /**
     * Creates the tab with the area flag stored in its arguments, so the flag survives fragment
     * recreation. onCreateView reads it back under the same "DOCS_PUB_AREA" key.
     */
    public static SaP_DocumentsFragmentTab2Fragment newInstance(boolean isPublicArea) {
        Bundle args = new Bundle();
        args.putBoolean(SaP_Application.EXTRAS_PARAM_DOCS_PUB_AREA, isPublicArea);

        SaP_DocumentsFragmentTab2Fragment fragment = new SaP_DocumentsFragmentTab2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ***********************************************************************************************
    // *** Fragment life cycle ***********************************************************************
    // ***********************************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            View rootView = inflater.inflate(R.layout.sap_fragment_documents_tab2, container, false);

            mProgressBar = (LinearLayout)rootView.findViewById(R.id.progress_bar);
            mEmptyView = (LinearLayout)rootView.findViewById(android.R.id.empty);
            mRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh);
            mListView = (ListView)rootView.findViewById(R.id.recycler_view);

            // A pull-to-refresh clears mShowProgress, so setShowProgressBar does nothing from then
            // on. The swipe spinner is the only indicator for this reload and for every later one,
            // because nothing here sets the flag back to true.
            mRefreshLayout.setOnRefreshListener(() -> {
                mShowProgress = false;
                refreshData();
            });

            mEmptyView.setVisibility(View.VISIBLE);
            mShowProgress = true;
            // getArguments() is null when the fragment is created without newInstance. The
            // resulting exception is caught below, and the method then returns null, so no view is
            // shown.
            mPublicArea = getArguments().getBoolean(SaP_Application.EXTRAS_PARAM_DOCS_PUB_AREA);

            return rootView;
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
        return null;
    }


    @Override
    public void onResume() {
        try {
            super.onResume();

            // Restarting on every resume drops any loader still running and reloads. The list is
            // therefore refreshed each time the tab becomes visible again.
            refreshData();
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }


    // ***********************************************************************************************
    // *** Load content ******************************************************************************
    // ***********************************************************************************************

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * @param id The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<ArrayList<SaP_SectionListViewItem>> onCreateLoader(int id, Bundle args) {

        // This runs synchronously inside restartLoader, so the progress bar appears before the
        // load starts. mPublicArea must already be set by onCreateView at this point.
        try {
            // Show the progress bar
            setShowProgressBar(true);

            // Create a new loader
            return new SaP_DocumentsAsyncTaskLoader(getActivity(), SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_URL, mPublicArea);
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
    public void onLoadFinished(Loader<ArrayList<SaP_SectionListViewItem>> loader, ArrayList<SaP_SectionListViewItem> data) {

        try {
            // The progress bar is hidden first because the visibility chosen below must have the
            // last word. setShowProgressBar(false) makes the refresh layout visible even when the
            // list turns out to be empty.
            setShowProgressBar(false);
            mRefreshLayout.setRefreshing(false);

            // If the data is null, create a new instance of ArrayList,
            // so that the empty view will be shown.
            if(data == null) {
                data = new ArrayList<>();
            }

            // Otherwise, continue and update users listview
            final SaP_DocumentsListAdapter adapter =  new SaP_DocumentsListAdapter(getActivity(), data, SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_URL);
            // A new adapter is built on every load instead of updating the old one, so the list
            // scroll position is not kept across refreshes.
            mListView.setAdapter(adapter);

            // Select proper view
            if (data.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            else {
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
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
    public void onLoaderReset(Loader<ArrayList<SaP_SectionListViewItem>> loader) {}

    // ***********************************************************************************************
    // *** UI ****************************************************************************************
    // ***********************************************************************************************

    /**
     * Set whether progress view should be visible.
     * @param show true to show the progress view, false to show the list
     */
    private void setShowProgressBar(boolean show) {

        // When mShowProgress is false this method has no effect. The swipe indicator is then the
        // only loading feedback.
        if(mShowProgress == true) {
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
            // This runs through the activity's loader manager rather than the fragment's own, so
            // LOADER_ID can collide with other fragments hosted by the same activity. If the
            // fragment is detached, getActivity() is null and the exception is only logged.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }
}
