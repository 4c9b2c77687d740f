/*
 * Shows read-only details of one client order: post number, date, time, car brand, model and
 * GosNumber, client name, cost, and its services. All data comes from a Data object that the
 * caller passes as JSON under REVIEW_DATA_INTENT_EXTRA, and nothing is fetched over the network.
 * onCreate binds the views, then parses the extra, then fills the views. setInfo relies on both of
 * those steps having run first.
 */
package com.evviro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.review.selectedreview.Data;
import com.evviro.utils.Constants;
import com.evviro.utils.Utils;
import com.google.gson.Gson;

import java.util.Date;

public class ClientInfoActivity extends AppCompatActivity {

    // Data
    private Data mData;

    //Toolbar
    private Toolbar mToolbar;

    // TextViews
    private TextView mTvPostNumber;
    private TextView mTvDate;
    private TextView mTvTime;
    private TextView mTvBrand;
    private TextView mTvModel;
    private TextView mTvGosNumber;
    private TextView mTvName;
    private TextView mTvService;
    private TextView mTvServiceCost;

    //Layouts
    private LinearLayout mLlService;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_information);
        initViews();
        getData();
        setInfo();
    }

    private void getData(){
        Intent intent = getIntent();
        Gson gson = new Gson();
        // The extra is required. With no string, fromJson returns null, and setInfo dereferences
        // mData without a check.
        mData = gson.fromJson(intent.getStringExtra(Constants.REVIEW_DATA_INTENT_EXTRA), Data.class);
    }

    private void initViews(){

        initToolbar();

        mTvPostNumber = (TextView)findViewById(R.id.tv_post_number);
        mTvDate = (TextView)findViewById(R.id.tv_date);
        mTvTime = (TextView)findViewById(R.id.tv_time);

        mTvBrand = (TextView)findViewById(R.id.tv_brand);
        mTvModel = (TextView)findViewById(R.id.tv_model);
        mTvGosNumber = (TextView)findViewById(R.id.tv_gos_number);

        mTvName = (TextView)findViewById(R.id.tv_name);

        mLlService = (LinearLayout)findViewById(R.id.ll_service);
        mTvService = (TextView)findViewById(R.id.tv_service);
        mTvServiceCost = (TextView)findViewById(R.id.tv_service_cost);
    }

    private void initToolbar(){

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.client_info));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setInfo(){

        mTvPostNumber.setText(mData.getClientOrder().getPostNumber());
        // The wash date arrives as text in the server format resource. It is parsed into a Date
        // and then reformatted with the in-app review format before display.
        Date date = Utils.convertStringToDate(this, mData.getClientOrder().getWashDate(), R.string.date_format_to_server);
        String stringDate = Utils.convertDateToString(this, date, R.string.date_format_review_in_app);
        mTvDate.setText(stringDate);
        // The time is nested one level deeper, as a getWashTime object inside the order.
        mTvTime.setText(mData.getClientOrder().getWashTime().getWashTime());
        mTvBrand.setText(mData.getClientCar().getBrand());
        mTvModel.setText(mData.getClientCar().getModel());
        mTvGosNumber.setText(mData.getClientCar().getGosNumber());
        mTvName.setText(mData.getClient().getFio());
        // Cost is shown with a fixed currency suffix, so a cost of 250 is displayed as "250 р".
        mTvServiceCost.setText(mData.getClientOrder().getCost() + " р");
        // The service block appears only when the order has at least one service. Otherwise it is
        // set to GONE, so it takes no space in the layout.
        if (mData.getClientOrder().getServices().size() > 0) {
            mLlService.setVisibility(View.VISIBLE);
            String services = "";
            for (int i = 0; i < mData.getClientOrder().getServices().size(); i++) {
                // Service names are joined with newlines and no trailing one. Services A, B and C
                // give "A\nB\nC", and a single service gives just its name.
                if (i != mData.getClientOrder().getServices().size() - 1){
                    services = services + mData.getClientOrder().getServices().get(i).getService() + "\n";
                }else {
                    services = services + mData.getClientOrder().getServices().get(i).getService();
                }
            }
            mTvService.setText(services);
        } else {
            mLlService.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // The Up arrow finishes the screen. This activity has no other menu items of its own, so
        // everything else goes to the default handling.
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



}
