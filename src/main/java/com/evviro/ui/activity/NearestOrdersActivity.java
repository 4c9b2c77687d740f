/*
 * Loads the car wash's nearest orders and shows them both as a list and as map markers, each
 * labelled with the order's time. onCreate reads the car wash location, starts the map loading
 * asynchronously and sends the request with the current local time formatted by
 * date_format_order_from_server. Two callbacks can arrive in either order: onMapReady and the Otto
 * reply onNearestOrdersEvent. Each one calls createMarkers, which draws only once both mGoogleMap
 * and mOrderMarkers are set. The same order list feeds both the list adapter and the markers.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.orders.immediate.Datum;
import com.evviro.model.orders.immediate.NearestOrders;
import com.evviro.model.orders.map.OrderMarker;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.NearestOrdersListAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ближайшие заказы автомойки на сегодня: список и маркеры на карте с временем заказа.
 */
public class NearestOrdersActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Toolbar mToolbar;
    private GoogleMap mGoogleMap;
    private Dialog mProgressDialog;
    private ListView mLvOrders;
    /**
     * Read once in onCreate; it centres the map and is handed to the list adapter.
     */
    private LatLng mCarWashLocation;
    /**
     * Null until the reply arrives; createMarkers treats that null as data not yet ready.
     */
    private List<OrderMarker> mOrderMarkers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_orders);
        mCarWashLocation = Utils.getCarWashLocation(this);
        initViews();
        initMap();
        getNearestOrders();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.nearest_orders_tittle));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mLvOrders = (ListView) findViewById(R.id.lv_orders);
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void getNearestOrders() {
        mProgressDialog.show();
        String localTime = Utils.convertDateToString(this, new Date(), R.string.date_format_order_from_server);
        ApiController.getNearestOrders(PreferencesUtils.getToken(this),
                PreferencesUtils.getCarWashId(this), localTime);
    }

    @Subscribe
    public void onNearestOrdersEvent(NearestOrders nearestOrders) {
        // A fresh list is built on each reply, replacing any earlier one.
        mOrderMarkers = new ArrayList<>();
        for (Datum datum : nearestOrders.getData()) {
            // Coordinates arrive as strings. Double.parseDouble throws on null or non-numeric
            // text, and nothing here catches it, so one bad entry stops the whole loop.
            LatLng location = new LatLng(Double.parseDouble(datum.getLatitude()),
                    Double.parseDouble(datum.getLongitude()));
            // substring(0, 5) keeps the first five characters of the time, so "14:30:00" becomes
            // "14:30". A time shorter than five characters throws.
            mOrderMarkers.add(new OrderMarker(datum.getOrderSource(), datum.getClient(),
                    datum.getClientCar(), datum.getTime().substring(0, 5), location));
        }
        mLvOrders.setAdapter(new NearestOrdersListAdapter(this, mOrderMarkers, mCarWashLocation));
        // If the map is already ready, the markers are drawn now; otherwise onMapReady draws them
        // later.
        createMarkers();
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Centres on the car wash at Constants.MAP_ZOOM, whether or not the orders have arrived
        // yet.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCarWashLocation, Constants.MAP_ZOOM));
        createMarkers();
    }

    /**
     * Маркеры ставятся, когда готовы и карта, и список заказов.
     */
    private void createMarkers() {
        if (mGoogleMap == null || mOrderMarkers == null) return;
        for (OrderMarker orderMarker : mOrderMarkers) {
            // Each icon is the client_location image with the order's time drawn on it by
            // Utils.writeTextOnDrawable, turned into a bitmap.
            mGoogleMap.addMarker(new MarkerOptions().position(orderMarker.getLocation())
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.writeTextOnDrawable(this,
                            R.mipmap.client_location, orderMarker.getTime()).getBitmap())));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this activity, returning to the screen that started
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reply and any ErrorEvent reach this activity only between onResume and onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
