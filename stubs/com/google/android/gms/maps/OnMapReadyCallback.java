// Stand-in for OnMapReadyCallback of Google Maps (play-services-maps), served only in its AndroidX
// form.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
