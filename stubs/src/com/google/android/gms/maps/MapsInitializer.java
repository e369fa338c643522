// Plain stand-in for the Google Maps SDK, which cannot run here (no Google Play services): nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
