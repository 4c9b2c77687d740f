/*
 * Shows the user's balance screen with client counts per institution type. The balance cached in
 * preferences is displayed at once. A request keyed by that balance then goes out through
 * ApiController, and its reply comes back as an Otto bus event. A ClientsFromBalanceInfo reply
 * fills one counter per known type and closes the progress dialog. An ErrorEvent shows its
 * message, closes the dialog and ends the screen.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.balance.clients.ClientsFromBalanceInfo;
import com.evviro.model.balance.clients.Datum;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class BalanceActivity extends AppCompatActivity implements View.OnClickListener{

    //Toolbar
    private Toolbar mToolbar;

    //Dialog
    private Dialog mProgressDialog;

    //TextViews
    private TextView mTvBalance;
    private TextView mTvCarWash;
    private TextView mTvShinmon;
    private TextView mTvEvak;
    private TextView mTvSto;
    private TextView mTvRules;

    //Button
    private Button mBtnAddBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initViews();
        // setBalance writes into mTvBalance, so it must run after initViews has bound the views.
        setBalance();
        // Registered from here until onDestroy, so a result that arrives while the screen is
        // paused or stopped is still shown.
        BusProvider.getInstance().register(this);
        // This is sent after register so that the bus subscriber is in place before any reply
        // event is posted.
        getClientFromBalance();

    }

    private void initViews(){
        initToolbar();

        mProgressDialog = Utils.createProgressDialog(this);

        mTvBalance = (TextView)findViewById(R.id.tv_balance);
        mTvCarWash = (TextView)findViewById(R.id.tv_car_wash);
        mTvShinmon = (TextView)findViewById(R.id.tv_shin_mon);
        mTvEvak = (TextView)findViewById(R.id.tv_evak);
        mTvSto = (TextView)findViewById(R.id.tv_sto);
        mTvRules = (TextView)findViewById(R.id.tv_rules);
        mTvRules.setOnClickListener(this);

        mBtnAddBalance = (Button)findViewById(R.id.btn_add_balance);
        mBtnAddBalance.setOnClickListener(this);
    }

    private void initToolbar(){

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_balance));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setBalance(){
        String balance = PreferencesUtils.getBalance(this);
        mTvBalance.setText(balance);
    }

    private void getClientFromBalance(){
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        // The balance string is reused as a number, so the stored value must parse as a long, for
        // example "1500" gives 1500L. Otherwise Long.valueOf throws NumberFormatException before
        // the request is sent, while the dialog is already shown.
        long balance = Long.valueOf(PreferencesUtils.getBalance(this));

        ApiController.getClientsFromBalance(token, balance);
    }

    /**
     * Handles the successful reply: it fills the counters first, then dismisses the dialog that
     * getClientFromBalance opened.
     */
    @Subscribe
    public void onClientsFromBalanceInfoEvent(ClientsFromBalanceInfo clientsFromBalance){
        setClients(clientsFromBalance.getData());
        mProgressDialog.dismiss();
    }

    private void setClients(List<Datum> data){

        // Entries whose type matches none of the four ApiConstants cases are skipped. Types absent
        // from the reply leave their counter as the layout set it. If one type appears twice, the
        // later entry's count wins.
        for (Datum clients: data) {
            switch (clients.getInstitutionTypeId()){
                case ApiConstants.CAR_WASH:
                    mTvCarWash.setText(clients.getCount());
                    mTvCarWash.setVisibility(View.VISIBLE);
                    break;
                case ApiConstants.FITTING_SERVICE:
                    mTvShinmon.setText(clients.getCount());
                    mTvShinmon.setVisibility(View.VISIBLE);
                    break;
                case ApiConstants.EVACUATION_STATION:
                    mTvEvak.setText(clients.getCount());
                    mTvEvak.setVisibility(View.VISIBLE);
                    break;
                case ApiConstants.STO:
                    mTvSto.setText(clients.getCount());
                    mTvSto.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Any error shows its message and then closes this screen. The dialog is dismissed before
     * finish so it does not stay attached to the finishing activity.
     */
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        finish();
    }

    @Override
    public void onClick(View v){
        // Both targets show only a fixed placeholder toast and start nothing else.
        switch (v.getId()){
            case R.id.btn_add_balance:
                Toast.makeText(this, "Тут будет пополнение баланса", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_rules:
                Toast.makeText(this, "Тут будут правила и условия сервиса", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar Up arrow finishes this activity and consumes the event. Any other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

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
        // This pairs with the register call in onCreate, so the destroyed activity stops receiving
        // bus events.
        BusProvider.getInstance().unregister(this);
    }
}
