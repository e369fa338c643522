/*
 * Shows one station. It reads the station ID from the launching intent or from a deep-link query
 * parameter, and starts a loader that fetches the SaP_Stanice record in the background. When the
 * load completes, it fills the toolbar and attaches a four-page ViewPager whose fragments each
 * receive the loaded station. Until then a progress layout replaces the pager, and the options
 * menu cannot show favorite or list state because mSelectedStation is still null. The floating
 * button appears only on the fourth page and opens the notification screen with the station's ID
 * and SPA list. Favorite changes and the external list link are handled through the options menu,
 * which is rebuilt after each change.
 */
package cz.elrevan.sap.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.data.SaP_StationDetailAsyncTaskLoader;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

/**
 * Station detail activity
 * - loading data - activity loader
 * - detail of station with viewpager with detail fragments
 * - fab button for notifications
 * - station evidence list option
 * - adding station to favorites
 */
public class SaP_StationDetailActivity extends SaP_BaseActivity implements LoaderManager.LoaderCallbacks<SaP_Stanice> {

    /**
     * Identifies this activity's single loader in the support LoaderManager; initLoader with the
     * same ID reuses an existing loader instead of starting a second one.
     */
    private static final int LOADER_ID = 3;

    /**
     * Station to load, and also the ID used by the favorite add and remove actions. It is 0 when
     * the intent carries neither a STATION_ID extra nor a parsable deep-link parameter.
     */
    private int mSelectedStationID;

    protected LinearLayout mProgressBar;
    protected ViewPager mPager;
    protected FloatingActionButton mFloatingButton;

    /**
     * Loaded station, null until onLoadFinished; the menu, the floating button and the pager
     * fragments all read it.
     */
    private SaP_Stanice mSelectedStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, such as a missing view, is logged and the rest of onCreate is
        // skipped, including the loader start.
        try {
            super.onCreate(savedInstanceState);

            setToolbarNavigationIcon(R.drawable.ic_drawer_arrow_back);

            mPager = findViewById(R.id.pager);
            mProgressBar = findViewById(R.id.progress_bar);
            mFloatingButton = findViewById(R.id.fab);

            mSelectedStationID = getIntent().getIntExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, 0);

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the floating button in step with the page the user swipes to.
                    setupFabButtonForPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Reads mSelectedStation at click time, so it relies on the load having finished; the
            // SPA list is copied into an ArrayList because putParcelableArrayListExtra requires
            // one.
            mFloatingButton.setOnClickListener(view -> {
                Intent intent = new Intent(SaP_StationDetailActivity.this, SaP_StationNotificationActivity.class);
                intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, mSelectedStation.iD);
                intent.putParcelableArrayListExtra("SPA", new ArrayList<>(mSelectedStation.sPA));
                startActivity(intent);
            });

            // Handling deep links opened with ACTION_VIEW
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                // A deep link overrides the STATION_ID extra when its query parameter is a valid
                // integer. For example, a parameter of 42 loads station 42, while a non-numeric
                // value is logged and the extra's value, or 0, is kept.
                String sId = getIntent().getData().getQueryParameter("STATION_ID");

                if (!TextUtils.isEmpty(sId)) {
                    try {
                        mSelectedStationID = Integer.parseInt(sId);
                    } catch (NumberFormatException e) {
                        SaP_Analytics.logException(e);
                    }
                }
            }

            // Started last so the ID is final when onCreateLoader reads it; the result arrives in
            // onLoadFinished.
            getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume sets the button for the page that is shown.
        setupFabButtonForPosition(mPager.getCurrentItem());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Everything the superclass stored is discarded, so a recreated activity receives an empty
        // bundle and rebuilds from the intent and a fresh load rather than from saved fragment
        // state.
        outState.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sap_station_detail, menu);

        MenuItem itemAddFavorite = menu.findItem(R.id.action_add_favorite);
        MenuItem itemRemoveFavorite = menu.findItem(R.id.action_remove_favorite);

        MenuItem itemEvList = menu.findItem(R.id.action_evlist);

        // Before the load finishes, the items keep the visibility set in the menu resource;
        // onLoadFinished invalidates the menu so this runs again with the station.
        if (mSelectedStation != null) {
            if (SaP_DataSourceSingleton.getInstance().isFavorite(mSelectedStation.iD)) {
                itemAddFavorite.setVisible(false);
                itemRemoveFavorite.setVisible(true);
            } else {
                itemAddFavorite.setVisible(true);
                itemRemoveFavorite.setVisible(false);
            }

            // The list item is offered only when the station has a non-empty URL.
            itemEvList.setVisible(!TextUtils.isEmpty(mSelectedStation.uRLEvList));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add_favorite:
                SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_ADD_DETAIL);

                // The Toast and menu rebuild happen only when the data source reports a change;
                // invalidateOptionsMenu then swaps the add and remove items through
                // onCreateOptionsMenu.
                if (SaP_DataSourceSingleton.getInstance().addFavorite(mSelectedStationID)) {
                    Toast.makeText(this, R.string.inf_station_fav_added, Toast.LENGTH_SHORT).show();
                    invalidateOptionsMenu();
                }
                break;
            case R.id.action_remove_favorite:
                SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_REMOVE_DETAIL);

                if (SaP_DataSourceSingleton.getInstance().removeFavorite(mSelectedStationID)) {
                    Toast.makeText(this, R.string.inf_station_fav_removed, Toast.LENGTH_SHORT).show();
                    invalidateOptionsMenu();
                }
                break;
            case R.id.action_evlist:
                SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_SHOW_EVLIST);

                // The URL is handed to whichever app handles ACTION_VIEW; when none exists, the
                // error is logged and a message is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mSelectedStation.uRLEvList));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SaP_Analytics.logException(e);
                    Toast.makeText(this, R.string.err_no_app_to_display_file, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

        // Handled items still fall through to the superclass, so only home returns early.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.sap_activity_station_detail;
    }


    @Override
    public Loader<SaP_Stanice> onCreateLoader(int id, Bundle args) {
        // Shows the progress layout for the duration of the load; onLoadFinished hides it again.
        setShowProgressBar(true);
        return new SaP_StationDetailAsyncTaskLoader(this, mSelectedStationID);
    }

    @Override
    public void onLoadFinished(Loader<SaP_Stanice> loader, SaP_Stanice station) {
        try {
            // Stored first so the adapter's fragments and the rebuilt menu see the new station.
            mSelectedStation = station;

            setShowProgressBar(false);

            getToolbar().setTitle(station.nazev);

            // The subtitle is set only when the station has a non-empty value.
            if (!TextUtils.isEmpty(station.tok)) {
                getToolbar().setSubtitle(station.tok);
            }

            // A new adapter per result hands the freshly loaded station to every page through
            // getItem.
            SaP_ViewPagerAdapter adapter = new SaP_ViewPagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(adapter);

            invalidateOptionsMenu();
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<SaP_Stanice> loader) {
    }

    /**
     * Only position 3, the fourth page in the adapter, shows the floating button; every other
     * position hides it.
     */
    private void setupFabButtonForPosition(int position) {
        try {
            switch (position) {
                case 3:
                    mFloatingButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    mFloatingButton.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Swaps between the progress layout and the pager so exactly one of them is visible.
     */
    private void setShowProgressBar(boolean show) {
        try {
            if (show) {
                mProgressBar.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * FragmentPagerAdapter builds pages lazily, each from mSelectedStation at the time getItem is
     * called. Positions 1 to 3 map to Tab2a, Tab3 and Tab4, and the default case serves position
     * 0.
     */
    public class SaP_ViewPagerAdapter extends FragmentPagerAdapter {

        public SaP_ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getString(R.string.label_station_detail_tab2);
                case 2:
                    return getString(R.string.label_station_detail_tab3);
                case 3:
                    return getString(R.string.label_station_detail_tab4);
                default:
                    return getString(R.string.label_station_detail_tab1);
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return SaP_StationDetailActivityTab2aFragment.newInstance(mSelectedStation);
                case 2:
                    return SaP_StationDetailActivityTab3Fragment.newInstance(mSelectedStation);
                case 3:
                    return SaP_StationDetailActivityTab4Fragment.newInstance(mSelectedStation);
                default:
                    return SaP_StationDetailActivityTab1Fragment.newInstance(mSelectedStation);
            }
        }

        /**
         * Fixed at four pages, matching the cases in getItem and getPageTitle.
         */
        @Override
        public int getCount() {
            return 4;
        }
    }
}
