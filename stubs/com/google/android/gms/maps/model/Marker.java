// Stand-in for Marker of Google Maps (play-services-maps), served only in its AndroidX form.
package com.google.android.gms.maps.model;

/**
 * A marker placed on a map.
 */
public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
