/*
 * Books an order for a slot without choosing a client. The slot's post number, date and time
 * arrive in the intent and are shown on screen. The note button sends them through ApiController,
 * together with the token and the car wash id. The reply comes over the Otto bus, to which the
 * screen is registered between onResume and onPause. A NewOrderInfo closes the screen with
 * RESULT_OK, while an ErrorEvent shows its message and closes the screen without setting a result.
 * Cancel and the toolbar's up arrow only finish the screen.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.orders.add.NewOrderInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QuickOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;

    private Dialog mProgressDialog;

    private TextView mTvPostNumber;
    private TextView mTvDate;
    private TextView mTvTime;

    private TextView mBtnCancel;
    private TextView mBtnNote;

    /**
     * Полученные данные
     */
    private String[] mData;

    /**
     * id washTime
     */
    private long mWashTimeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_order);

        initViews();
        getData();
        setInfo();
    }

    private void initViews() {
        initToolbar();

        mProgressDialog = Utils.createProgressDialog(this);

        mTvPostNumber = (TextView) findViewById(R.id.tv_post_number);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnNote = (TextView) findViewById(R.id.btn_note);
        mBtnCancel.setOnClickListener(this);
        mBtnNote.setOnClickListener(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.quick_order));
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The arrow is reported as android.R.id.home and handled in onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        mData = intent.getStringArrayExtra(Constants.POST_DATE_TIME_INTENT_EXTRA);
        // Defaults to 1 when the extra is absent, and this value goes straight into the order
        // request.
        mWashTimeId = intent.getLongExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, 1);
    }

    private void setInfo() {
        mTvPostNumber.setText(mData[0]);

        Date date = Utils.convertStringToDate(this, mData[1], R.string.date_format_order);
        String stringDate = Utils.convertDateToString(this, date, R.string.date_format_review_in_app);
        mTvDate.setText(stringDate);

        mTvTime.setText(mData[2]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_note:
                addOrder();
                break;
        }
    }

    private void addOrder() {
        // The dialog stays up until onAddOrderInfoEvent or onErrorEvent dismisses it.
        mProgressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        // The post number is parsed with Integer.valueOf and sent as a number, so mData[0] must be
        // a plain decimal integer. "3" becomes 3, while "3a" throws NumberFormatException.
        params.put(ApiConstants.PARAM_POST_NUMBER, Integer.valueOf(mData[0]));
        params.put(ApiConstants.PARAM_WASH_TIME_ID, mWashTimeId);
        params.put(ApiConstants.PARAM_WASH_DATE, getDateForServer());
        ApiController.addOrder(params);
    }

    private String getDateForServer() {
        // The same parse as in setInfo, but printed with date_format_to_server, so the displayed
        // date and the sent date can use different patterns.
        Date date = Utils.convertStringToDate(this, mData[1], R.string.date_format_order);
        return Utils.convertDateToString(this, date, R.string.date_format_to_server);
    }

    @Subscribe
    public void onAddOrderInfoEvent(NewOrderInfo newOrder) {
        // The reply's content is not read, so any NewOrderInfo is taken as success. RESULT_OK
        // makes OrderCreationActivity close as well.
        Toast.makeText(this, R.string.success_add_order, Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        // Finishing without setResult returns RESULT_CANCELED, so the order creation screen stays
        // open for another choice.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies are received only between this call and onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
