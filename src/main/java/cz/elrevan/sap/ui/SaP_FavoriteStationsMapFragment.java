package cz.elrevan.sap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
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
import cz.elrevan.sap.data.SaP_FavoriteStationsAsyncTaskLoader;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fragment that contains map with favorite stations and loading indicator UI.
 */
public class SaP_FavoriteStationsMapFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_Stanice>>,
                                                                  GoogleMap.OnMarkerClickListener {

    /**
     * This is the activity-level loader id, separate from the list fragment's 2 and the documents
     * tab's 11.
     */
    private static final int LOADER_ID = 9;             // The identifier for the loader

    protected LinearLayout          mProgressBar;
    protected SupportMapFragment    mMapFragment;

    private GoogleMap mMap;                             // Null until the map is ready
    private MapView mMapView;                           // View that contains map
    private Bundle mBundle;
    /**
     * This is never cleared in this class, so the progress view is always managed by the loader
     * callbacks.
     */
    private boolean mShowProgress;                      // Whether to show a progress bar when loading

    private HashMap<Marker, SaP_Stanice> mMarkerToStationMap;   // Map of markers with stations


    // ***********************************************************************************************
    // *** Fragment life cycle ***********************************************************************
    // ***********************************************************************************************


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sap_fragment_stations_fav_map, container, false);
        mShowProgress = true;

        mProgressBar = (LinearLayout)view.findViewById(R.id.progress_bar);

        // Layout hosting the map
        LinearLayout mapHost = (LinearLayout) view.findViewById(R.id.map_host);

        // Creates a MapView
        mMapView = (MapView) view.findViewById(R.id.map);
        // mBundle is the state saved in onCreate and passed on to MapView as that lifecycle method
        // requires. onCreate runs before onCreateView, so it is already set here.
        mMapView.onCreate(mBundle);

        mapHost.requestTransparentRegion(mapHost);

        setHasOptionsMenu(true);

        // getMapAsync calls back later. Until then mMap is null, and code that uses it must
        // tolerate that.
        setUpMapIfNeeded();

        SaP_Preferences.getInstance().setLastUsedScreenId(SaP_Enums.ScreenId.FAVORITES);
        return view;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // MapView needs its lifecycle methods forwarded. The reload also happens on every
            // resume.
            mMapView.onResume();
            refreshData();
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }


    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the superclass call so the map is released while the
        // fragment is still valid.
        mMapView.onDestroy();
        super.onDestroy();
    }


    // ***********************************************************************************************
    // *** Options menu ******************************************************************************
    // ***********************************************************************************************

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.sap_station_favs, menu);

        MenuItem listMenuItem = menu.findItem(R.id.action_switch_to_list);
        MenuItem mapMenuItem = menu.findItem(R.id.action_switch_to_map);
        listMenuItem.setVisible(true);
        mapMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_switch_to_list:
                // Replace the current content with the list fragment
                SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_MAP_SWITCH_TO_LIST);
                // The new list fragment resets the saved list position to 0 in its onCreateView.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_wrapper, new SaP_FavoriteStationsListFragment()).commit();
                break;
        }

        // As on the list screen, the superclass result is returned, so this does not claim that
        // the item was handled.
        return super.onOptionsItemSelected(item);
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

        try {
            // Show the progress bar
            setShowProgressBar(true);

            // Create a new loader sorted by name
            return new SaP_FavoriteStationsAsyncTaskLoader(getActivity(), SaP_Enums.ListSortOption.BY_NAME);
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
            setShowProgressBar(false);
            // If the asynchronous map callback has not run yet, mMap is still null here. The next
            // line then throws, the exception is logged, and no markers are drawn for this load;
            // the map callback then loads again.
            setUpMapIfNeeded();

            // Remove all markers from the map
            mMap.clear();

            // Draw markers on the map
            mMarkerToStationMap = new HashMap<>();

            // A null data list throws here and is logged, unlike the list fragments, which
            // substitute an empty list.
            for (SaP_Stanice station : data) {

                int color = SaP_Utils.getStationStatusColor(station.stav.typ);
                int size = SaP_Utils.getStationMapMarkerSize(station.stav.typ);

                // Prepare the marker for current station
                Drawable markerDrawable = getActivity().getResources().getDrawable(R.drawable.station_state);
                markerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                // The bitmap is size by size pixels. A size of 0 or less makes createBitmap throw,
                // which aborts the whole loop.
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                markerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                markerDrawable.draw(canvas);

                // Add the marker to the map
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(station.mapLat, station.mapLong))
                        .title(station.nazev)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .flat(true));

                // Save station in the list of markers
                mMarkerToStationMap.put(marker, station);
            }

            // Get list of coordinates that represent viewport area
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : mMarkerToStationMap.keySet()) {
                builder.include(marker.getPosition());
            }
            // build() throws when no points were included. An empty favorites list therefore
            // leaves the map cleared, and the camera does not move.
            LatLngBounds bounds = builder.build();

            // Change viewport to the center computed above, zoom set based on number of markers
            LatLng center = bounds.getCenter();
            // The camera is centred on the bounds, but zoom does not depend on their extent. More
            // than 20 stations uses zoom 8 instead of 11, so 21 markers gives zoom 8 and 20 gives
            // 11.
            int zoom = 11;
            if(data.size() > 20) {
                zoom = 8;
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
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
    // *** Map ***************************************************************************************
    // ***********************************************************************************************


    /**
     * Set up the map if it's possible to do.
     */
    private void setUpMapIfNeeded() {

        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap != null) {
            // The map is requested only once. Repeated calls while the request is still pending
            // can queue more than one callback.
            return;
        }

        // Obtain the map from the MapView.
        mMapView.getMapAsync(googleMap -> {
            try {
                // Initialize the main variables and make basic setup as soon as the map is ready to be used
                mMap = googleMap;

                // Setup a new map
                mMap.setBuildingsEnabled(false);
                mMap.setIndoorEnabled(false);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                // Open station detail when an info window is clicked
                mMap.setOnInfoWindowClickListener(marker -> {

                    // The marker is looked up in the current table. A marker that is not in it
                    // returns null, which would fail on station.iD.
                    SaP_Stanice station = mMarkerToStationMap.get(marker);

                    Intent intent = new Intent(getActivity(), SaP_StationDetailActivity.class);
                    intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, station.iD);
                    startActivity(intent);
                });

                // Custom content for the info windows
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame and uses getInfoContents
                        // for the body.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        // Create the view
                        SaP_Stanice station = mMarkerToStationMap.get(marker);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.sap_listview_item_station_map_marker, null);

                        // Prepare date/time representation
                        String timeDate = station.stav.mereniDatum;
                        // The input is a timestamp with no zone, parsed in the device's default
                        // zone. If parsing fails, the raw string is shown unchanged.
                        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        try {
                            Date date = inputFormatter.parse(timeDate);
                            timeDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Initialize the components in the view
                        View statusView = view.findViewById(R.id.station_color);
                        TextView stationName = (TextView) view.findViewById(R.id.station_name);
                        TextView stationStatus = (TextView) view.findViewById(R.id.measurement_text);
                        TextView stationLastMeasurement = (TextView) view.findViewById(R.id.measurement_date);
                        TextView stationLevel = (TextView) view.findViewById(R.id.measurement_water_level);
                        TextView stationFlow = (TextView) view.findViewById(R.id.measurement_water_prutok);

                        int color = SaP_Utils.getStationStatusColor(station.stav.typ);
                        // This assumes the background of the status view is a GradientDrawable.
                        // Any other background type fails the cast.
                        GradientDrawable drawable = (GradientDrawable)statusView.getBackground();
                        drawable.setColor(color);

                        stationName.setText(station.nazev);
                        stationStatus.setText(SaP_Utils.getStationStatusString(station.stav.typ));
                        stationStatus.setTextColor(color);
                        stationLastMeasurement.setText(getActivity().getString(R.string.label_last_measurement_date) +  timeDate);
                        // The unit label depends on whether stavMNM is 0. The same value also goes
                        // to the water level formatter.
                        stationLevel.setText(getActivity().getString(R.string.label_station_water_level) + SaP_Utils.formatStationWaterLevel(station.stav.mereniVS, station.stavMNM) + getActivity().getString(station.stavMNM == SaP_Enums.StationUnit.CM ? R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1));
                        stationFlow.setText(getActivity().getString(R.string.label_station_water_prutok) + SaP_Utils.formatStationWaterFlow(station.stav.mereniQ) + getActivity().getString(R.string.label_station_water_prutok_unit));

                        return view;
                    }
                });

                // Initialize the Maps SDK
                MapsInitializer.initialize(getActivity());

                // A load that finished before the map was ready drew no markers, so load again.
                refreshData();
            }
            catch(Exception e) {
                SaP_Analytics.logException(e);
            }
        });
    }

    /**
     * Sets whether progress view should be visible.
     * @param show true to show the progress view, false to hide it
     */
    private void setShowProgressBar(boolean show) {

        if(mShowProgress == true) {
            if (show == true) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * On marker click.
     * @param marker the clicked marker
     * @return false to keep the default behaviour
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the default behaviour of centring the map and opening the info
        // window. This listener is not registered with the map in this class.
        return false;
    }


    // ***********************************************************************************************
    // *** Public methods ****************************************************************************
    // ***********************************************************************************************

    /**
     * Invoke loader and load fresh data.
     */
    public void refreshData() {

        try {
            // If the fragment is detached, getActivity() is null and the exception is only logged.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        catch(Exception e) {
            SaP_Analytics.logException(e);
        }
    }
}
