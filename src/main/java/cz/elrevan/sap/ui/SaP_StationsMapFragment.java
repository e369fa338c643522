/*
 * Shows the stations of one branch as status-coloured markers on a Google map, with a branch
 * picker and a switch to the list. The map arrives asynchronously: setUpMapIfNeeded requests it,
 * and its callback configures the map and restarts the loader, which onResume also restarts. Every
 * finished load clears the map, draws one marker per station, rebuilds mMarkerToStationMap and
 * centres the camera; the info-window adapter and click listener read that map to find a marker's
 * station. The branch ID starts from preferences, changes through the context menu, and is written
 * back when a load finishes. The MapView gets the fragment's onCreate, onResume, onPause and
 * onDestroy forwarded to it.
 */
package cz.elrevan.sap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_StationsAsyncTaskLoader;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Map view of the stations of the selected branch; the map twin of SaP_StationsListFragment.
 * Each marker is kept mapped to its station so the info window and its click can find the station
 * again.
 */
public class SaP_StationsMapFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_Stanice>> {

    protected LinearLayout mProgressBar;

    protected TextView mSelectedBranch;
    protected TextView mNumberOfRows;

    /**
     * Saved state kept from onCreate so it can be handed to the MapView's own onCreate in
     * onCreateView.
     */
    private Bundle mBundle;
    private MapView mMapView;
    /**
     * Null until the getMapAsync callback has run; onLoadFinished uses it without a check.
     */
    private GoogleMap mMap;

    //Unique loader id
    private static final int LOADER_ID = 7;

    /**
     * Values 0 to 3, matching both the context menu item IDs and the cases in resolveBranchName.
     */
    private int mSelectedBranchID;                                          //Currently selected area ID
    /**
     * Replaced on each finished load right after mMap.clear() has removed the old markers, so its
     * keys are exactly the markers currently on the map.
     */
    private HashMap<Marker, SaP_Stanice> mMarkerToStationMap;

    public SaP_StationsMapFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.sap_fragment_stations_map, container, false);

        mSelectedBranch = (TextView) layout.findViewById(R.id.selected_branch);
        mNumberOfRows = (TextView) layout.findViewById(R.id.number_of_rows);
        mProgressBar = (LinearLayout) layout.findViewById(R.id.progress_bar);
        LinearLayout mapHost = (LinearLayout) layout.findViewById(R.id.map_host);

        mMapView = (MapView) layout.findViewById(R.id.map);
        // The MapView only works when it receives the host's lifecycle calls; this onCreate, and
        // onResume, onPause and onDestroy below, forward them.
        mMapView.onCreate(mBundle);

        mapHost.requestTransparentRegion(mapHost);

        //Get current branch from Preferences
        mSelectedBranchID = SaP_Preferences.getInstance().getLastUsedBranch();
        // The label shows the stored branch right away, before any load; an ID outside 0 to 3
        // leaves the layout's own text.
        resolveBranchName();

        setHasOptionsMenu(true);
        // Starts the asynchronous map request early; its callback restarts the loader once the map
        // exists.
        setUpMapIfNeeded();

        //Store last used screen ID in cache so it can be used as entry point on next launch of the app
        SaP_Preferences.getInstance().setLastUsedScreenId(SaP_Enums.ScreenId.STATION_MAP);

        return layout;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            mMapView.onResume();
            // Together with the restart in the map callback, the loader may be restarted twice on
            // first display; each restart replaces the load running under the same ID.
            refreshData();
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the bundle is set by the time the MapView is
        // created.
        mBundle = savedInstanceState;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.sap_station_list, menu);

        MenuItem switchToList = menu.findItem(R.id.action_switch_to_list);
        MenuItem switchToMap = menu.findItem(R.id.action_switch_to_map);

        // The switch buttons are toggled so that only the one leading to the list is visible.
        switchToList.setVisible(true);
        switchToMap.setVisible(false);

        //Sorting has no meaning on a map
        menu.findItem(R.id.action_sort).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //Open context menu to select another branch
            case R.id.action_pick_branch:
                SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_MAP_CHANGE_BRANCH);
                pickBranch();
                break;

            // Switch to List fragment
            case R.id.action_switch_to_list:
                SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_MAP_SWITCH_TO_LIST);
                // Replaces this fragment in the same container without adding a back-stack entry.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_wrapper, new SaP_StationsListFragment())
                        .commit();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the context menu items for selecting other area
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            super.onCreateContextMenu(menu, v, menuInfo);

            // The item IDs are the branch IDs themselves, so onContextItemSelected can store
            // getItemId() directly; Menu.NONE as order puts branch 0 first.
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.pla_branch_00);
            menu.add(Menu.NONE, 1, 1, R.string.pla_branch_jn);
            menu.add(Menu.NONE, 2, 2, R.string.pla_branch_pa);
            menu.add(Menu.NONE, 3, 3, R.string.pla_branch_rl);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    /**
     * Handles event when a branch from the context menu is selected
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        try {
            // Only the field changes here; the new branch reaches preferences and the label in
            // onLoadFinished.
            mSelectedBranchID = item.getItemId();

            //Refresh data
            refreshData();
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        // Returning true marks the selection as handled.
        return true;
    }

    @Override
    public Loader<ArrayList<SaP_Stanice>> onCreateLoader(int id, Bundle args) {
        try {
            setShowProgressBar(true);
            // Only the branch ID varies between loads; the search text and the sort option are
            // fixed.
            return new SaP_StationsAsyncTaskLoader(getActivity(), mSelectedBranchID, "", SaP_Enums.ListSortOption.BY_NAME);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SaP_Stanice>> loader, ArrayList<SaP_Stanice> stations) {
        try {
            setShowProgressBar(false);

            // The branch is stored as last used after a load finishes, as the list does
            SaP_Preferences.getInstance().setLastUsedBranch(mSelectedBranchID);
            resolveBranchName();

            //Number of rows
            mNumberOfRows.setText(getString(R.string.label_stations_count) + stations.size());

            // Requests the map only if it is still null; a callback that is already pending
            // restarts the loader when it runs.
            setUpMapIfNeeded();

            // If the async map callback has not run yet, mMap is still null here; the exception is
            // logged and markers stay undrawn until the next load, which the map callback starts.
            mMap.clear();
            mMarkerToStationMap = new HashMap<>();

            for (SaP_Stanice station : stations) {

                // The status code selects both tint and size: codes 3 to 8 get the full marker
                // size, all others the small one, and codes outside 1 to 8 are drawn silver.
                int color = SaP_Utils.getStationStatusColor(station.stav.typ);
                int size = SaP_Utils.getStationMapMarkerSize(station.stav.typ);

                // A drawable is fetched per station and drawn at once into its own bitmap, so the
                // colour filter set on it only has to hold until draw().
                Drawable myIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.station_state, null);
                // SRC_ATOP paints the status colour over the drawable's opaque pixels only,
                // keeping its outline and transparent areas.
                myIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                // A square ARGB bitmap of the chosen pixel size; setBounds below stretches the
                // drawable to fill it exactly.
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                myIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                myIcon.draw(canvas);

                // flat(true) lays the marker on the map surface instead of facing the camera; the
                // title is the station name.
                Marker marker = mMap
                        .addMarker(new MarkerOptions()
                                .position(new LatLng(station.mapLat, station.mapLong))
                                .title(station.nazev)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .flat(true));

                mMarkerToStationMap.put(marker, station);
            }

            // With no station the builder is empty and build() throws; the camera then stays.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Every marker position widens the bounds; only their centre is used below.
            for (Marker marker : mMarkerToStationMap.keySet()) {
                builder.include(marker.getPosition());
            }

            LatLngBounds bounds = builder.build();
            // The zoom is a fixed 8, not fitted to the bounds, which only supply the centre:
            // markers at latitudes 49 and 50 centre the camera at 49.5.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 8));

        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SaP_Stanice>> loader) {

    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap != null) {
            return;
        }
        // The callback runs later on the main thread; until it does, mMap stays null and another
        // call here requests the map again.
        mMapView.getMapAsync(googleMap -> {

            try {
                mMap = googleMap;

                mMap.setBuildingsEnabled(false);
                mMap.setIndoorEnabled(false);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(false);

                // Tapping an info window opens the detail screen with the station's ID; the
                // station is looked up in mMarkerToStationMap, which holds only markers from the
                // latest load.
                mMap.setOnInfoWindowClickListener(marker -> {
                    SaP_Stanice station = mMarkerToStationMap.get(marker);

                    Intent intent = new Intent(getActivity(), SaP_StationDetailActivity.class);
                    intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, station.iD);
                    startActivity(intent);
                });

                // Returning null from getInfoWindow keeps the default window frame and fills it
                // with the view from getInfoContents.
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        SaP_Stanice station = mMarkerToStationMap.get(marker);
                        // A fresh view is inflated each time a window opens; the map renders it to
                        // an image, so nothing keeps it afterwards.
                        View view = getActivity().getLayoutInflater().inflate(R.layout.sap_listview_item_station_map_marker, null);

                        String datumMereni = station.stav.mereniDatum;

                        //Rewrite date (localization)
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                        // The server timestamp is parsed with the pattern above and reformatted as
                        // a medium date with a short time in the default locale; when parsing
                        // fails the raw string stays in the window.
                        try {
                            Date date = format.parse(datumMereni);
                            datumMereni = DateFormat.getDateTimeInstance(
                                    DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
                        } catch (Exception e) {
                            SaP_Analytics.logException(e);
                        }

                        View stationColor = view.findViewById(R.id.station_color);
                        TextView stationName = (TextView) view.findViewById(R.id.station_name);
                        TextView stationMeasurementText = (TextView) view.findViewById(R.id.measurement_text);
                        TextView stationMeasurementDate = (TextView) view.findViewById(R.id.measurement_date);
                        TextView stationMeasurementWaterLevel = (TextView) view.findViewById(R.id.measurement_water_level);
                        TextView stationMeasurementWaterPrutok = (TextView) view.findViewById(R.id.measurement_water_prutok);

                        int color = SaP_Utils.getStationStatusColor(station.stav.typ);

                        GradientDrawable bgShape = (GradientDrawable) stationColor.getBackground();
                        bgShape.setColor(color);

                        stationName.setText(station.nazev);
                        stationMeasurementText.setText(SaP_Utils.getStationStatusString(station.stav.typ));
                        stationMeasurementText.setTextColor(color);
                        stationMeasurementDate.setText(getActivity().getString(R.string.label_last_measurement_date) + datumMereni);
                        // Centimetre stations show a whole number with the first unit string,
                        // others two decimals with the second; for example 123.456 becomes 123 in
                        // centimetres and 123.46 otherwise, with the locale's decimal separator.
                        stationMeasurementWaterLevel.setText(getActivity().getString(R.string.label_station_water_level) + SaP_Utils.formatStationWaterLevel(station.stav.mereniVS, station.stavMNM) + getActivity().getString(station.stavMNM == SaP_Enums.StationUnit.CM ? R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1));
                        // Flow always gets two decimals, so a flow of zero reads 0.00.
                        stationMeasurementWaterPrutok.setText(getActivity().getString(R.string.label_station_water_prutok) + SaP_Utils.formatStationWaterFlow(station.stav.mereniQ) + getActivity().getString(R.string.label_station_water_prutok_unit));

                        return view;
                    }
                });

                MapsInitializer.initialize(getActivity());

                // A load that finished before the map was ready drew no markers, so load again.
                refreshData();

            } catch (Exception e) {
                SaP_Analytics.logException(e);
            }
        });
    }

    private void setShowProgressBar(boolean enabled) {
        // Only the bar is toggled; the map stays visible and keeps its previous markers until the
        // load finishes.
        mProgressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void refreshData() {
        try {
            //Clear number of rows
            mNumberOfRows.setText("");

            // Restarting loader 7 runs a new load with the current mSelectedBranchID, since
            // onCreateLoader reads the field at that moment.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //Opens context menu to select another branch when menu item is selected
    private void pickBranch() {
        try {
            // Registering just for this call lets the options item open the context menu on the
            // map; unregistering right after keeps a long press on the map from opening it.
            registerForContextMenu(mMapView);
            getActivity().openContextMenu(mMapView);
            unregisterForContextMenu(mMapView);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    //Resolves name of selected branch ID and displays it
    private void resolveBranchName() {
        // The cases follow the context menu IDs; any other ID leaves the previous text in place.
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
                break;
        }
    }
}
