package cz.elrevan.sap.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_ActualInfoAsyncTaskLoader;
import cz.elrevan.sap.models.SaP_ActualInfoModel;
import cz.elrevan.sap.webservices.SaP_AktualInfo;
import cz.elrevan.sap.webservices.SaP_Stanice;

/**
 * Overview of the current state: one row per station status with the number of stations in it,
 * and a card telling whether any favourite station has reached a flood activity level (SPA).
 */
public class SaP_ActualInfoListFragment extends Fragment implements LoaderManager.LoaderCallbacks<SaP_ActualInfoModel> {

    //Unique loader id
    private static final int LOADER_ID = 4;

    // Status codes of the flood activity levels: 5 SPA1, 6 SPA2, 7 SPA3, 8 the 4th threshold
    private static final int STATUS_FIRST_SPA = 5;
    private static final int STATUS_LAST_SPA = 8;

    // Fragment UI references
    protected LinearLayout mProgressBar;
    protected LinearLayout mEmptyView;
    protected LinearLayout mStatusCard;
    protected LinearLayout mStatusList;
    protected LinearLayout mFavoritesCard;
    protected ImageView mFavoritesImage;
    protected TextView mFavoritesText;

    public SaP_ActualInfoListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sap_fragment_actual_info, container, false);

        //Get Views references
        mProgressBar = (LinearLayout) rootView.findViewById(R.id.progress_bar);
        mEmptyView = (LinearLayout) rootView.findViewById(android.R.id.empty);
        mStatusCard = (LinearLayout) rootView.findViewById(R.id.cardview1);
        mStatusList = (LinearLayout) rootView.findViewById(R.id.cardview1_list);
        mFavoritesCard = (LinearLayout) rootView.findViewById(R.id.cardview2);
        mFavoritesImage = (ImageView) rootView.findViewById(R.id.cardview2_image);
        mFavoritesText = (TextView) rootView.findViewById(R.id.cardview2_text);
        ImageButton refreshButton = (ImageButton) mEmptyView.findViewById(R.id.empty_action_refresh);

        //Set up listeners
        refreshButton.setOnClickListener(v -> refreshData());
        rootView.findViewById(R.id.cardview2_link).setOnClickListener(v -> showFavoriteStations());

        //Turn on menu
        setHasOptionsMenu(true);

        SaP_Analytics.logEvent(SaP_Analytics.Events.ACTUAL_INFO);

        //Store last used screen ID in cache so it can be used as entry point on next launch of the app
        SaP_Preferences.getInstance().setLastUsedScreenId(SaP_Enums.ScreenId.ACTUAL_INFO);

        return rootView;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            refreshData();
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sap_actual_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            refreshData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<SaP_ActualInfoModel> onCreateLoader(int id, Bundle args) {
        try {
            setShowProgressBar(true);
            return new SaP_ActualInfoAsyncTaskLoader(getActivity());
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<SaP_ActualInfoModel> loader, SaP_ActualInfoModel data) {
        try {
            setShowProgressBar(false);

            //One row per status: colour, status text and number of stations
            mStatusList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            //The list is null when the load failed; the empty view is shown then
            if (data.getActualInfo() != null) {
                for (SaP_AktualInfo info : data.getActualInfo()) {
                    View row = inflater.inflate(R.layout.sap_listview_item_actual_info, mStatusList, false);
                    final int statusId = info.typ;

                    ((GradientDrawable) row.findViewById(R.id.actual_info_color).getBackground().mutate()).setColor(SaP_Utils.getStationStatusColor(statusId));
                    ((TextView) row.findViewById(R.id.actual_info_text)).setText(SaP_Utils.getStationStatusString(statusId));
                    ((TextView) row.findViewById(R.id.actual_info_pocet)).setText(String.valueOf(Math.round(info.pocet)));
                    row.setOnClickListener(v -> showStationsOfStatus(statusId));

                    mStatusList.addView(row);
                }
            }

            //Favourite stations: warning when any of them has reached an SPA level, no card without favourites
            boolean hasFavorites = data.getFavoriteStations() != null && !data.getFavoriteStations().isEmpty();
            boolean warning = false;
            if (hasFavorites) {
                for (SaP_Stanice station : data.getFavoriteStations()) {
                    if (station.stav != null && station.stav.typ >= STATUS_FIRST_SPA && station.stav.typ <= STATUS_LAST_SPA) {
                        warning = true;
                    }
                }
            }
            mFavoritesImage.setImageResource(warning ? R.drawable.ic_actual_info_warning : R.drawable.ic_actual_info_ok);
            mFavoritesText.setText(warning ? R.string.actualinfo_fav_warning : R.string.actualinfo_fav_ok);

            //Show Empty View if there are no statuses to display
            boolean empty = mStatusList.getChildCount() == 0;
            mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            mStatusCard.setVisibility(empty ? View.GONE : View.VISIBLE);
            mFavoritesCard.setVisibility(hasFavorites ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<SaP_ActualInfoModel> loader) {
    }

    //Toggles progress bar
    private void setShowProgressBar(boolean pShow) {
        mProgressBar.setVisibility(pShow ? View.VISIBLE : View.GONE);
        if (pShow) {
            mEmptyView.setVisibility(View.GONE);
            mStatusCard.setVisibility(View.GONE);
            mFavoritesCard.setVisibility(View.GONE);
        }
    }

    //Reload actual info
    public void refreshData() {
        try {
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //Opens the list of stations that have the given status
    private void showStationsOfStatus(int statusId) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_wrapper, SaP_ActualInfoStationsListFragment.newInstance(statusId))
                .commit();
    }

    //Opens the favourite stations as the drawer item does, title included
    private void showFavoriteStations() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_wrapper, new SaP_FavoriteStationsListFragment())
                .commit();
        ((SaP_MainActivity) getActivity()).getToolbar().setTitle(R.string.navigation_item2);
    }
}
