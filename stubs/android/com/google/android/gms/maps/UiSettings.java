/*
 * Stand-in for the Google Maps SDK's UiSettings: the switches are kept, nothing is drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    /**
     * These switches have no getters such as isCompassEnabled, unlike the real class.
     */
    boolean zoomControlsEnabled = true;
    boolean compassEnabled = true;
    boolean mapToolbarEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.changed();
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
        map.changed();
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        map.changed();
    }
}
