// Plain stand-in for the Google Maps SDK, which cannot run here (no Google Play services): only named by the app.
package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
}
