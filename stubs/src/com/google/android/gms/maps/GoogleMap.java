// Plain stand-in for the Google Maps SDK, which cannot run here (no Google Play services). Each marker is an ImageView
// (tag: the Marker, content description: its title) inside the MapView, placed by a linear projection of the area that
// the markers and the camera target span. A click on it shows the info window (tag "info_window"), a click on that calls
// the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final LinkedHashMap<Marker, View> markers = new LinkedHashMap<>();
    private LatLng cameraTarget;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private View infoWindow;
    private Marker infoWindowMarker;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * This setter and the next two do nothing here, while the SDK changes what the map draws.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        // Keeps only the target and drops the zoom, which the SDK applies; here the target only
        // widens the span that place() fits.
        cameraTarget = update.target;
        mapView.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        ImageView view = new ImageView(mapView.getContext());
        // Without an icon the view stays empty, where the SDK draws its default marker.
        if (options.getIcon() != null) {
            view.setImageBitmap(options.getIcon().bitmap);
        }
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(v -> showInfoWindow(marker));
        markers.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void clear() {
        for (View view : markers.values()) {
            mapView.removeView(view);
        }
        markers.clear();
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
    }

    private void showInfoWindow(Marker marker) {
        Context context = mapView.getContext();
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        FrameLayout frame = new FrameLayout(context);
        if (view == null) {
            // The default window: a white frame around the contents, or around the title.
            view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (view == null) {
                TextView title = new TextView(context);
                title.setText(marker.getTitle());
                view = title;
            }
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(8, 8, 8, 8);
        }
        frame.addView(view);
        frame.setTag("info_window");
        frame.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = frame;
        infoWindowMarker = marker;
        mapView.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Lays the marker views out by a linear projection of lat/lng into width x height, with a tenth as margin. */
    void place(int width, int height) {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers.keySet()) {
            builder.include(marker.getPosition());
        }
        if (cameraTarget != null) {
            builder.include(cameraTarget);
        }
        LatLngBounds span = builder.build();
        double dLat = span.northeast.latitude - span.southwest.latitude;
        double dLng = span.northeast.longitude - span.southwest.longitude;

        for (Map.Entry<Marker, View> entry : markers.entrySet()) {
            LatLng p = entry.getKey().getPosition();
            // A linear fit of the markers' span, not the Web Mercator projection the SDK draws
            // with, so positions follow the points rather than the camera zoom.
            int x = dLng > 0 ? width / 10 + (int) ((p.longitude - span.southwest.longitude) / dLng * width * 0.8) : width / 2;
            int y = dLat > 0 ? height / 10 + (int) ((span.northeast.latitude - p.latitude) / dLat * height * 0.8) : height / 2;
            View view = entry.getValue();
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            view.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }

        if (infoWindow != null) {
            View anchor = markers.get(infoWindowMarker);
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int left = Math.max(0, Math.min(width - w, (anchor.getLeft() + anchor.getRight()) / 2 - w / 2));
            int top = Math.max(0, anchor.getTop() - h);
            infoWindow.layout(left, top, left + w, top + h);
        }
    }
}
