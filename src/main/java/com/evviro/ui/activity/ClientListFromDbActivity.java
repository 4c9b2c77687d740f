/*
 * Lists the clients of the stored car wash and lets the user open one or narrow the list with a
 * filter. The post/date/time array and wash-time id from the launching intent are passed on to
 * SelectedClientFromDbActivity, which is started for a result. An OK result from that screen
 * closes this one with OK as well. The filter menu opens FilterClientsActivity, and the map it
 * returns is merged into a new request. Replies arrive as ClientsInfo or ErrorEvent bus events and
 * are received only while this activity is registered, between onResume and onPause.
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.clients.list.ClientsInfo;
import com.evviro.model.clients.list.Datum;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.ClientsRecyclerAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class ClientListFromDbActivity extends AppCompatActivity implements ClientsRecyclerAdapter.OnItemClickListener {

    // Data
    private String[] mData;
    private long mWashTimeId;

    //View

    private Toolbar mToolbar;

    private RecyclerView mRvClients;

    //Dialog
    private Dialog mProgressDialog;

    //Adapter
    private ClientsRecyclerAdapter mClientsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list_from_db);

        initViews();
        getData();
        // The first load sends no filter, so only the token and car wash id go to the server.
        getClientsInfo(null);

    }


    private void initViews(){
        initToolbar();
        initRecyclerView();

        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar(){
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.client_from_db));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView(){
        mRvClients = (RecyclerView)findViewById(R.id.rv_clients);
        mRvClients.addItemDecoration(new DividerItemDecoration(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvClients.setLayoutManager(linearLayoutManager);
    }

    private void getData(){
        Intent intent = getIntent();
        mData = intent.getStringArrayExtra(Constants.POST_DATE_TIME_INTENT_EXTRA);
        // If the caller gave no wash-time id, 1 is used and forwarded later as is.
        mWashTimeId = intent.getLongExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, 1);
    }

    /**
     * A new parameter map is built on every call, so a filter applies only to the request it is
     * passed to.
     */
    private void getClientsInfo(Map<String, Object> filter){
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        if (filter != null) {
            // putAll runs last, so a filter key equal to PARAM_TOKEN or PARAM_CAR_WASH_ID would
            // replace the stored value.
            params.putAll(filter);
        }
        ApiController.getClientsInfo(params);
    }

    /**
     * Registration is tied to onResume and onPause, so a reply posted while this activity is
     * paused is not delivered here.
     */
    @Subscribe
    public void onClientsInfoEvent(ClientsInfo clientsInfo) {
        prepareClientsList(clientsInfo);
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareClientsList(ClientsInfo clientsInfo){
        // Each reply builds a new adapter, so a filtered result replaces the whole previous list.
        mClientsAdapter = new ClientsRecyclerAdapter(this, clientsInfo.getData(), this);
        mRvClients.setAdapter(mClientsAdapter);
    }

    @Override
    public void onItemClick(Datum clientData){
        moveToSelectedClientActivity(clientData);
    }

    private void moveToSelectedClientActivity(Datum clientData){
        Intent intent = new Intent(this, SelectedClientFromDbActivity.class);
        // The intent's array and wash-time id are forwarded unchanged, together with the tapped
        // client serialized by Gson.
        intent.putExtra(Constants.POST_DATE_TIME_INTENT_EXTRA, mData);
        Gson gson = new Gson();
        String jsonClientData = gson.toJson(clientData);
        intent.putExtra(Constants.CLIENT_DATA_INTENT_EXTRA, jsonClientData);
        intent.putExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, mWashTimeId);
        startActivityForResult(intent, Constants.SELECTED_CLIENT_FROM_DB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Canceled and other non-OK results are ignored, and the current list stays as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.SELECTED_CLIENT_FROM_DB_ACTIVITY_REQUEST_CODE:
                    // This passes the success up to the activity that started this one and closes
                    // the list.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case Constants.FILTER_ACTIVITY_REQUEST_CODE:
                    // The filter comes back as a HashMap under FILTER_INTENT_EXTRA and triggers a
                    // new load with that filter merged in.
                    getClientsInfo((HashMap<String, Object>) data.getSerializableExtra(Constants.FILTER_INTENT_EXTRA));
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Adds the filter item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()){
            case android.R.id.home:
                result = true;
                finish();
                break;
            case R.id.menu_filter:
                result = true;
                Intent intent = new Intent(this, FilterClientsActivity.class);
                // The chosen filter is handled in onActivityResult under
                // FILTER_ACTIVITY_REQUEST_CODE.
                startActivityForResult(intent, Constants.FILTER_ACTIVITY_REQUEST_CODE);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Subscribing in onResume means replies reach this screen only while it is in the
        // foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the onResume registration, so each pause and resume cycle
        // registers exactly once.
        BusProvider.getInstance().unregister(this);
    }
}
