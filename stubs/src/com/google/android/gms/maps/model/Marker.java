// Plain stand-in for the Google Maps SDK, which cannot run here (no Google Play services). Compared by identity, as
// the app keys a HashMap by it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
