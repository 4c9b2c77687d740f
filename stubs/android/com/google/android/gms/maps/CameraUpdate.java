/*
 * Stand-in for the Google Maps SDK's CameraUpdate: a camera move, i.e. a new target and,
 * optionally, a new zoom (NaN keeps the current zoom). Applied by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
