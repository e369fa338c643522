/*
 * Lists the documents of one document type for a public or non-public area, reloading on each
 * resume and on pull-to-refresh. The area flag comes from the arguments; a load restarts the
 * loader, onCreateLoader shows the progress state, and onLoadFinished installs a fresh adapter and
 * chooses between the list and the empty view. mShowProgress decides whether loads show the
 * full-screen progress bar or rely on the swipe indicator.
 */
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

public class SaP_DocumentsFragmentTab1Fragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_SectionListViewItem>> {

    protected LinearLayout mProgressBar;
    protected LinearLayout mEmptyView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected ListView mListView;

    private boolean mPublicArea;
    /**
     * Set true when the view is created and false by a pull-to-refresh, after which no later load
     * in this view shows the progress bar.
     */
    private boolean mShowProgress;

    /**
     * Key in the activity's LoaderManager; it must differ from other fragments' loader IDs there,
     * such as the map's 11.
     */
    private static final int LOADER_ID = 6;

    public SaP_DocumentsFragmentTab1Fragment() {

    }

    public static SaP_DocumentsFragmentTab1Fragment newInstance(boolean publicArea) {
        Bundle args = new Bundle();
        args.putBoolean(SaP_Application.EXTRAS_PARAM_DOCS_PUB_AREA, publicArea);
        SaP_DocumentsFragmentTab1Fragment f = new SaP_DocumentsFragmentTab1Fragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.sap_fragment_documents_tab1, container, false);
            mProgressBar = (LinearLayout) view.findViewById(R.id.progress_bar);
            mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
            mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
            mListView = (ListView) view.findViewById(R.id.recycler_view);

            // A swipe already shows its own spinner, so the full-screen progress bar is turned off
            // before reloading.
            mRefreshLayout.setOnRefreshListener(() -> {
                mShowProgress = false;
                refreshData();
            });

            // The empty view shows until the first load decides what to display.
            mEmptyView.setVisibility(View.VISIBLE);

            mShowProgress = true;
            mPublicArea = getArguments().getBoolean(SaP_Application.EXTRAS_PARAM_DOCS_PUB_AREA);

            return view;
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }

        return null;
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // Each resume reloads the list, including the first one after creation.
            refreshData();
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public Loader<ArrayList<SaP_SectionListViewItem>> onCreateLoader(
            int id, Bundle args) {
        try {
            setShowProgressBar(true);
            // The loader is created for the file document type and the stored area flag.
            return new SaP_DocumentsAsyncTaskLoader(getActivity(), SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE, mPublicArea);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SaP_SectionListViewItem>> loader, ArrayList<SaP_SectionListViewItem> documents) {
        try {
            setShowProgressBar(false);
            mRefreshLayout.setRefreshing(false);

            // A null result is treated as an empty list, so the empty view is shown instead of an
            // error.
            if (documents == null) {
                documents = new ArrayList<>();
            }

            SaP_DocumentsListAdapter adapter = new SaP_DocumentsListAdapter(getActivity(), documents, SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE);
            mListView.setAdapter(adapter);

            // This runs after setShowProgressBar(false), so it sets the final visibility of the
            // empty view and the list whether or not the progress gate was on.
            if (documents.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SaP_SectionListViewItem>> loader) {
    }

    private void setShowProgressBar(boolean enabled) {
        if (mShowProgress) {
            // While loading, only the progress bar is visible.
            if (enabled) {
                mProgressBar.setVisibility(LinearLayout.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                // Shows the list by default; onLoadFinished switches to the empty view when there
                // are no documents.
                mProgressBar.setVisibility(LinearLayout.GONE);
                mEmptyView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshData() {
        try {
            // Restarting discards any load already running under this ID, so a swipe during a load
            // starts over and a single result arrives.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }
}
