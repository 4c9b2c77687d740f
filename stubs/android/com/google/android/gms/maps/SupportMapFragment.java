/*
 * Stand-in for the Google Maps SDK's SupportMapFragment: not the real renderer. Its view is a
 * plain TextView listing the camera and one line per marker (GoogleMap.describe()), refreshed
 * whenever the map changes. getMapAsync calls back on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private TextView mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new TextView(inflater.getContext());
        int padding = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        mapView.setPadding(padding, padding, padding, padding);
        mapView.setMovementMethod(new ScrollingMovementMethod());
        if (map == null) {
            map = new GoogleMap();
        }
        map.setOnChange(new Runnable() {
            @Override
            public void run() {
                showMap();
            }
        });
        showMap();
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPending();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null) {
            map.setOnChange(null);
        }
        mapView = null;
    }

    /**
     * Calls back once, on the main looper, with this fragment's map; if the view does not exist
     * yet, the call waits for it.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check is made here, while the real getMapAsync throws
        // IllegalStateException when called off the main thread.
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        pending.add(callback);
        if (mapView != null) {
            deliverPending();
        }
    }

    private void deliverPending() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView == null || map == null) {
                    return; // the view is gone; the callbacks wait for the next one
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    private void showMap() {
        if (mapView != null && map != null) {
            mapView.setText(map.describe());
        }
    }
}
