/*
 * Stand-in for the Google Maps SDK's GoogleMap: not the real renderer. It keeps the camera
 * (target and zoom) and the markers it is given and lets its SupportMapFragment show them as
 * text (see describe()).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    // The real map starts at zoom 2 (whole world); kept until a CameraUpdate sets another.
    private float cameraZoom = 2f;
    private boolean myLocationEnabled;
    private Runnable onChange;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * No thread check is made here, while the real GoogleMap throws IllegalStateException when
     * used off the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** No animation here: the camera ends where the animation would. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * Kept only. The real SDK throws SecurityException without a granted location permission;
     * the stand-in does not ask.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            // Any zoom is kept as given, while the real map clamps it to its minimum and maximum
            // zoom levels.
            cameraZoom = update.zoom;
        }
        changed();
    }

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }

    /**
     * The text of the stand-in map view, e.g.
     * <pre>
     * Карта
     * Камера: 55.75100, 37.61800, масштаб 15.0
     * Моё местоположение: вкл
     * Маркеров: 2
     * Маркер: 55.75100, 37.61800 (значок: ресурс 0x7f0d0001)
     * Маркер: 55.76100, 37.62800 — Иванов (значок: картинка 48x48)
     * </pre>
     */
    String describe() {
        StringBuilder text = new StringBuilder("Карта\n");
        text.append("Камера: ");
        if (cameraTarget == null) {
            text.append("не задана");
        } else {
            text.append(String.format(Locale.US, "%.5f, %.5f, масштаб %.1f",
                    cameraTarget.latitude, cameraTarget.longitude, cameraZoom));
        }
        text.append("\nМоё местоположение: ").append(myLocationEnabled ? "вкл" : "выкл");
        text.append("\nМаркеров: ").append(markers.size());
        for (Marker marker : markers) {
            text.append('\n').append(marker);
        }
        return text.toString();
    }
}
