/*
 * Stand-in for the Google Maps SDK's Marker: what GoogleMap.addMarker returns. It keeps the
 * options it was added with; the stand-in map prints one line per marker (see toString()).
 */
package com.google.android.gms.maps.model;

import java.util.Locale;

public final class Marker {

    /**
     * Has no getters, setters or remove(), unlike the real Marker, and is read only through
     * toString().
     */
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /** Made by the stand-in GoogleMap only (the real constructor is hidden too). */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    /**
     * The marker's line in the stand-in map view, e.g.
     * "Маркер: 55.75100, 37.61800 — Мойка (значок: ресурс 0x7f0d0001)".
     */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder("Маркер: ");
        if (position == null) {
            line.append("без координат");
        } else {
            line.append(String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude));
        }
        if (title != null && title.length() > 0) {
            line.append(" — ").append(title);
        }
        if (icon != null) {
            line.append(" (значок: ").append(icon).append(')');
        }
        return line.toString();
    }
}
