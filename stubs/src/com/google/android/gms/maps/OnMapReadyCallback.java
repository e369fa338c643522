// Plain stand-in for the Google Maps SDK, which cannot run here (no Google Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
