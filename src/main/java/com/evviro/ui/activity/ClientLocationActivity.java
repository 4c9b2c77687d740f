/*
 * Shows, on a map, where the client of one order is compared with the car wash, along with a short
 * client card. onCreate reads the car wash position from Utils and the order from a JSON intent
 * extra. It then fills the toolbar and card views and asks the map fragment for its map. The map
 * callback configures the controls, places both markers, centres on the car wash and then hides
 * the progress dialog that initMap showed. The straight-line distance between the two stored
 * positions also feeds the card text.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.selected.Data;
import com.evviro.model.orders.selected.SelectedOrderInfo;
import com.evviro.utils.Constants;
import com.evviro.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;

public class ClientLocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Toolbar mToolbar;
    private GoogleMap mGoogleMap;
    private Dialog mProgressDialog;
    private SelectedOrderInfo mSelectedOrder;
    /**
     * Built from the order's latitude and longitude strings; the map marker and the distance both
     * use it.
     */
    private LatLng mClientLocation;
    /**
     * Read once in onCreate; the camera, the first marker and the distance all use it.
     */
    private LatLng mCarWashLocation;

    private ImageView imgSource;
    private TextView mTvCar, mTvName, mTvGosNumber, mTvTimeDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in this order: the progress dialog from initViews is shown by initMap, and
        // setClientInfo needs both the order and the views.
        setContentView(R.layout.activity_client_location);
        getCarWashLocation();
        getOrderData();
        initViews();
        initMap();
        setClientInfo();
    }

    private void getCarWashLocation() {
        mCarWashLocation = Utils.getCarWashLocation(this);
    }

    private void getOrderData() {
        Intent intent = getIntent();
        // The launching intent must carry the order as JSON under this extra, and the JSON must
        // map onto SelectedOrderInfo.
        mSelectedOrder = new Gson().fromJson(intent.getStringExtra(Constants.SELECTED_ORDER_INTENT_EXTRA), SelectedOrderInfo.class);
        Data data = mSelectedOrder.getData();
        // Latitude and longitude arrive as strings; Double.parseDouble throws if either is not a
        // number.
        mClientLocation = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
    }

    private void initViews() {
        initToolbar();
        initClientInfo();
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.client_loc_tittle));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initClientInfo(){
        imgSource = (ImageView) findViewById(R.id.img_source);
        mTvCar = (TextView) findViewById(R.id.tv_car);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvGosNumber = (TextView) findViewById(R.id.tv_gos_number);
        mTvTimeDistance = (TextView) findViewById(R.id.tv_time_distance);
    }

    private void setClientInfo(){
        Data data = mSelectedOrder.getData();
        // The order source id picks the icon resource through Utils.getSourceIcon.
        imgSource.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                Utils.getSourceIcon(data.getOrderSource().getId()),null));
        // Name and car are optional, so each view is filled only when its part of the order is
        // present; otherwise the view keeps its layout text.
        if(data.getClient() != null) mTvName.setText(data.getClient().getFio());
        if(data.getClientCar() != null) {
            ClientCar car =data.getClientCar();
            mTvCar.setText(car.getBrand()+", "+car.getModel());
            mTvGosNumber.setText(car.getGosNumber());
        }
        // For a wash time "10:30" and a distance of 1234 the line reads "10:30, 1234 " followed by
        // the unit string.
        mTvTimeDistance.setText(data.getWashTime().getWashTime()
                +", "+ getDistance()+" "+getString(R.string.m));
    }

    /**
     * SphericalUtil gives the great-circle distance in metres. The int cast drops the fraction, so
     * 1234.9 becomes 1234.
     */
    private int getDistance(){
        double distance = SphericalUtil.computeDistanceBetween(mCarWashLocation,mClientLocation);
        return (int) distance;
    }

    private void initMap() {
        mProgressDialog.show();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; onMapReady runs later on the main thread, and the progress dialog stays
        // up until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        configMapUi(mGoogleMap.getUiSettings());
        createMarkers();
        // The camera first jumps to the car wash, then animates in to the fixed zoom level from
        // Constants.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mCarWashLocation));
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCarWashLocation, Constants.MAP_ZOOM));
        mProgressDialog.dismiss();
    }

    private void configMapUi(UiSettings uiSettings) {
        // The Maps API throws a SecurityException here unless location permission has been
        // granted.
        mGoogleMap.setMyLocationEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
    }

    private void createMarkers() {
        mGoogleMap.addMarker(new MarkerOptions().position(mCarWashLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.sign_active)));
        // The client marker uses a different icon so the two points can be told apart.
        mGoogleMap.addMarker(new MarkerOptions().position(mClientLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.client_location)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; returning true marks the item as handled.
            case android.R.id.home:
                result = true;
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
