/*
 * Stand-in for the Google Maps SDK's MarkerOptions: a builder holding position, title and icon.
 * The getters are the real class's and are what the stand-in GoogleMap reads.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    /**
     * Only position, title and icon are held, while the real builder also has snippet, anchor,
     * draggable and more.
     */
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
