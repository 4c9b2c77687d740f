/*
 * Lets the user pick one of a client's cars and hands the choice back to the caller. The client id
 * comes from the launching intent. The car list is requested through ApiController with the stored
 * token. The reply arrives as a ClientCarsInfo bus event, which builds the list adapter with this
 * activity as the click listener. Tapping a row returns that car as JSON in an OK result and
 * finishes. An error only shows a toast and leaves the screen open.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.cars.all.ClientCarsInfo;
import com.evviro.model.cars.all.Datum;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.CarsRecyclerAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public class ClientCarsActivity extends AppCompatActivity implements CarsRecyclerAdapter.OnItemClickListener {

    // Data
    private long mClientId;

    //View

    private Toolbar mToolbar;

    private RecyclerView mRvCars;

    //Dialog
    private Dialog mProgressDialog;

    //Adapter
    private CarsRecyclerAdapter mCarsRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_cars);


        initViews();
        // getData must run before getClientCarsInfo, because the request sends mClientId.
        getData();
        // Registered from here until onDestroy, so a reply that arrives while the screen is
        // paused or stopped still fills the list.
        BusProvider.getInstance().register(this);
        getClientCarsInfo();

    }

    private void initViews(){
        initToolbar();
        initRecyclerView();

        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar(){
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_client_car));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView(){
        mRvCars = (RecyclerView)findViewById(R.id.rv_cars);
        mRvCars.addItemDecoration(new DividerItemDecoration(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvCars.setLayoutManager(linearLayoutManager);
    }

    private void getData(){
        Intent intent = getIntent();
        // A missing extra gives -1, and that value is passed to the request unchanged.
        mClientId = intent.getLongExtra(Constants.CLIENT_ID_INTENT_EXTRA, -1);
    }

    private void getClientCarsInfo(){
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.getClientCars(token, mClientId);
    }

    /**
     * This callback depends on mRvCars and mProgressDialog, which initViews set up before
     * registration.
     */
    @Subscribe
    public void onCarsInfoEvent(ClientCarsInfo clientCarsInfo) {
        prepareCarsList(clientCarsInfo);
        mProgressDialog.dismiss();
    }


    /**
     * Unlike BalanceActivity, an error here keeps the screen open with whatever list it already
     * shows.
     */
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareCarsList(ClientCarsInfo clientCarsInfo){
        // Each reply builds a new adapter instead of updating the old one, so a later reply
        // replaces the whole list.
        mCarsRecyclerAdapter = new CarsRecyclerAdapter(this, clientCarsInfo.getData(), this);
        mRvCars.setAdapter(mCarsRecyclerAdapter);
    }

    @Override
    public void onItemClick(Datum car) {
        // The result carries only the car, as Gson JSON under CLIENT_CAR_INTENT_EXTRA. The caller
        // has to parse it back into the same Datum type.
        Intent intent = new Intent();
        Gson gson = new Gson();
        String jsonCar = gson.toJson(car);
        intent.putExtra(Constants.CLIENT_CAR_INTENT_EXTRA, jsonCar);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // The Up arrow simply finishes, and the caller then gets the default canceled result.
        switch (item.getItemId()){
            case android.R.id.home:
                result = true;
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so the destroyed activity no longer gets
        // bus events.
        BusProvider.getInstance().unregister(this);
    }
}
