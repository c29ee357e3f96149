// Stand-in for CameraUpdate of Google Maps (play-services-maps), served only in its AndroidX form.
package com.google.android.gms.maps;

/**
 * A move of the map's camera.
 */
public final class CameraUpdate {
    CameraUpdate() {
    }
}
