/*
 * Stand-in for the Google Maps SDK's CameraUpdateFactory: only the two factories the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera to latLng and keeps the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        // Nothing is checked here, while the real factory throws until the Maps SDK is
        // initialized.
        return new CameraUpdate(latLng, Float.NaN);
    }

    /** Moves the camera to latLng at the given zoom. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
