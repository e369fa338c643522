/*
 * Shows, on a map view, the stations whose current status matches one status ID, with one colored
 * marker per station. Each marker has an info window with the latest measurement, and clicking the
 * window opens a detail screen. Every resume restarts a loader on the activity's LoaderManager
 * that fetches all stations; onLoadFinished filters them, redraws the markers and centers the
 * camera. The GoogleMap arrives asynchronously through setUpMapIfNeeded, whose callback configures
 * the map and starts another load. mMarkerToStationMap is rebuilt on each load, and the info
 * window adapter and click listener read it to find the station behind a marker.
 */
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

import androidx.core.content.res.ResourcesCompat;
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
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_StationsAsyncTaskLoader;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SaP_ActualInfoStationsMapFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SaP_Stanice>>, GoogleMap.OnMarkerClickListener {

    protected LinearLayout mProgressBar;
    protected SupportMapFragment mMapFragment;

    protected TextView mSelectedStatusText;
    protected TextView mNumberOfRows;

    /**
     * Saved state captured in onCreate, which runs before onCreateView, so it is already set when
     * it is passed to MapView.onCreate.
     */
    private Bundle mBundle;
    private MapView mMapView;
    /**
     * Null until the getMapAsync callback runs; setUpMapIfNeeded uses that null check so the map
     * is requested only while it is still missing.
     */
    private GoogleMap mMap;


    /**
     * Key in the activity's LoaderManager, shared with the other fragments that use it, so it must
     * stay distinct from their IDs (the documents tab uses 6).
     */
    private static final int LOADER_ID = 11;

    private int mSelectedStationStatusID;
    /**
     * Null until the first load finishes, then replaced by a new map on every load.
     */
    private HashMap<Marker, SaP_Stanice> mMarkerToStationMap;
    /**
     * Gate for setShowProgressBar; in this fragment it is only ever assigned true.
     */
    private boolean mShowProgressBar;

    public SaP_ActualInfoStationsMapFragment() {

    }

    /**
     * The status ID travels in the arguments Bundle, which the framework restores when it
     * recreates the fragment, so onCreateView can read it back later.
     */
    public static SaP_ActualInfoStationsMapFragment newInstance(int stationStatusID) {
        Bundle args = new Bundle();
        SaP_ActualInfoStationsMapFragment fragment = new SaP_ActualInfoStationsMapFragment();

        args.putInt(SaP_Application.EXTRAS_PARAM_STATUS_ID, stationStatusID);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.sap_fragment_stations_map, container, false);

        mSelectedStatusText = (TextView) layout.findViewById(R.id.selected_branch);
        mNumberOfRows = (TextView) layout.findViewById(R.id.number_of_rows);
        mProgressBar = (LinearLayout) layout.findViewById(R.id.progress_bar);
        LinearLayout mapHost = (LinearLayout) layout.findViewById(R.id.map_host);

        mMapView = (MapView) layout.findViewById(R.id.map);
        // The MapView needs its lifecycle forwarded by hand; this create call is paired with the
        // resume, pause and destroy calls below.
        mMapView.onCreate(mBundle);

        mapHost.requestTransparentRegion(mapHost);

        mSelectedStationStatusID = getArguments().getInt(SaP_Application.EXTRAS_PARAM_STATUS_ID);

        mShowProgressBar = true;

        mSelectedStatusText.setText(SaP_Utils.getStationStatusString(mSelectedStationStatusID));

        setHasOptionsMenu(true);
        // Only requests the map here; markers wait for a load to finish.
        setUpMapIfNeeded();

        return layout;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The map view is resumed before the reload so it is active when markers arrive; any
            // failure is logged instead of propagating.
            mMapView.onResume();
            refreshData();
        } catch (Exception e) {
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
        // The map view is torn down before the fragment's own destroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.sap_actual_info_list, menu);

        MenuItem switchToList = menu.findItem(R.id.action_switch_to_list);
        MenuItem switchToMap = menu.findItem(R.id.action_switch_to_map);

        // This is the map screen, so only the switch-to-list action is offered.
        switchToList.setVisible(true);
        switchToMap.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_switch_to_list) { //Zobrazit seznam
            SaP_Analytics.logEvent(SaP_Analytics.Events.STATION_MAP_SWITCH_TO_LIST);

            // Passes the same status ID so the list shows the same subset.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_wrapper, SaP_ActualInfoStationsListFragment.newInstance(mSelectedStationStatusID)).commit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<SaP_Stanice>> onCreateLoader(int id, Bundle args) {
        try {
            setShowProgressBar(true);
            // Fetches every station with an empty text filter, sorted by name; filtering by status
            // happens afterwards in onLoadFinished.
            return new SaP_StationsAsyncTaskLoader(getActivity(), SaP_StationsAsyncTaskLoader.ALL_STATIONS, "", SaP_Enums.ListSortOption.BY_NAME);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
        // Reached only when creating the loader threw.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SaP_Stanice>> loader, ArrayList<SaP_Stanice> stations) {
        try {
            setShowProgressBar(false);
            setUpMapIfNeeded();

            // If the async map callback has not run yet, mMap is still null here. The
            // NullPointerException lands in the catch below, and markers stay undrawn until the
            // next load, which the map callback starts.
            mMap.clear();
            // mMap.clear() has removed the old markers, so their lookup entries are discarded with
            // a fresh map.
            mMarkerToStationMap = new HashMap<>();

            ArrayList<SaP_Stanice> filteredStations = new ArrayList<>();

            for (SaP_Stanice station : stations) {
                // Only exact matches are kept: with a selected ID of 2, a station whose stav.typ
                // is 2 gets a marker and one with 3 does not.
                if (station.stav.typ == mSelectedStationStatusID) {
                    filteredStations.add(station);
                }
            }


            for (SaP_Stanice station : filteredStations) {

                int color = SaP_Utils.getStationStatusColor(station.stav.typ);
                int size = SaP_Utils.getStationMapMarkerSize(station.stav.typ);

                Drawable myIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.station_state, null);
                // SRC_ATOP tints only the drawable's opaque pixels, so the shape keeps its outline
                // and takes the status color.
                myIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                // The marker is a square bitmap whose side depends on the status; a size of 40
                // gives a 40×40 bitmap with the drawable stretched to bounds 0,0–40,40.
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                myIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                myIcon.draw(canvas);

                Marker marker = mMap
                        .addMarker(new MarkerOptions()
                                .position(new LatLng(station.mapLat, station.mapLong))
                                .title(station.nazev)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .flat(true));

                // Registers the station so the info window adapter and click listener can look it
                // up from the marker.
                mMarkerToStationMap.put(marker, station);

            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : mMarkerToStationMap.keySet()) {
                builder.include(marker.getPosition());
            }

            // With no matching stations, no point was included and build() throws
            // IllegalStateException; the catch logs it and the camera stays where it was.
            LatLngBounds bounds = builder.build();
            LatLng center = bounds.getCenter();
            // The camera always uses zoom 8 at the center of the markers' bounding box, however
            // far apart the stations are.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 8));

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
        mMapView.getMapAsync(googleMap -> {

            try {

                mMap = googleMap;

                mMap.setBuildingsEnabled(false);
                mMap.setIndoorEnabled(false);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                // Tapping an info window opens the detail screen for that marker's station,
                // passing its ID.
                mMap.setOnInfoWindowClickListener(marker -> {

                    SaP_Stanice station = mMarkerToStationMap.get(marker);

                    Intent intent = new Intent(getActivity(), SaP_StationDetailActivity.class);
                    intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, station.iD);
                    startActivity(intent);
                });

                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        SaP_Stanice station = mMarkerToStationMap.get(marker);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.sap_listview_item_station_map_marker, null);

                        String datumMereni = station.stav.mereniDatum;

                        //Rewrite date (localization)
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                        try {
                            Date date = format.parse(datumMereni);
                            // Reformats the timestamp as a medium date with a short time in the
                            // device locale.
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
                        // A station measured in CM gets unit string 0; every other unit gets unit
                        // string 1.
                        stationMeasurementWaterLevel.setText(getActivity().getString(R.string.label_station_water_level) + SaP_Utils.formatStationWaterLevel(station.stav.mereniVS, station.stavMNM) + getActivity().getString(station.stavMNM == SaP_Enums.StationUnit.CM ? R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1));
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

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private void setShowProgressBar(boolean enabled) {
        // When the gate is off, the progress bar keeps whatever visibility it already has.
        if (mShowProgressBar) {
            if (enabled) {
                mProgressBar.setVisibility(LinearLayout.VISIBLE);
            } else {
                mProgressBar.setVisibility(LinearLayout.GONE);
            }
        }
    }

    public void refreshData() {
        try {
            // restartLoader drops any load already running under this ID and starts a new one
            // through onCreateLoader; its result arrives in onLoadFinished.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

}
