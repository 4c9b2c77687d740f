/*
 * Shows a chosen booking slot and a client taken from the client list, lets the user attach a car,
 * and books an order for them. The slot arrives as a string array (post number, date, time) and
 * the client arrives as JSON; setInfo displays both after initViews and getData. Picking or adding
 * a car goes through ClientCarsActivity or AddCarActivity, and the JSON result becomes
 * mSelectedCar. The note button calls ApiController.addOrder, and the NewOrderInfo reply or the
 * ErrorEvent reply on the bus closes the screen.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.clients.list.Datum;
import com.evviro.model.orders.add.NewOrderInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SelectedClientFromDbActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView mTvPostNumber, mTvDate, mTvTime, mTvName, mTvPhoneNumber,
            mTvBrand, mTvModel, mTvGosNumber, mTvCategory;
    private LinearLayout mLlCarButtons, mLlCarInfo;
    private TextView mBtnCancel, mBtnNote;
    private Button mBtnSelect, mBtnAdd;

    private Dialog mProgressDialog;

    /**
     * Slot from the caller: index 0 is the post number, index 1 is the date in the
     * date_format_order pattern, and index 2 is the time, shown as-is.
     */
    private String[] mData;
    private Datum mClient;
    /**
     * Car chosen for the order, or null when none was picked. The fully qualified name keeps it
     * apart from the imported client Datum.
     */
    private com.evviro.model.cars.all.Datum mSelectedCar;
    /**
     * Falls back to 1 when the caller gives no wash time id.
     */
    private long mWashTimeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_client_from_db);

        // initViews runs before setInfo so the text views exist, and getData runs before it so
        // mData and mClient are set.
        initViews();
        getData();
        setInfo();
    }

    /**
     * Init all views
     */

    private void initViews() {
        initToolbar();
        mProgressDialog = Utils.createProgressDialog(this);

        mTvPostNumber = findViewById(R.id.tv_post_number);
        mTvDate = findViewById(R.id.tv_date);
        mTvTime = findViewById(R.id.tv_time);

        mTvName = findViewById(R.id.tv_name);
        mTvPhoneNumber = findViewById(R.id.tv_phone_number);

        mTvBrand = findViewById(R.id.tv_brand);
        mTvModel = findViewById(R.id.tv_model);
        mTvGosNumber = findViewById(R.id.tv_gos_number);
        mTvCategory = findViewById(R.id.tv_categ);

        mLlCarButtons = findViewById(R.id.ll_car_buttons);
        mLlCarInfo = findViewById(R.id.ll_car_info);

        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnNote = findViewById(R.id.btn_note);
        mBtnCancel.setOnClickListener(this);
        mBtnNote.setOnClickListener(this);

        mBtnSelect = findViewById(R.id.btn_select);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnSelect.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
    }

    /**
     * Init toolbar
     */

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.client_from_db));
        setSupportActionBar(mToolbar);
    }

    /**
     * Get info from intent
     */
    private void getData() {
        Intent intent = getIntent();
        mData = intent.getStringArrayExtra(Constants.POST_DATE_TIME_INTENT_EXTRA);
        mClient = new Gson().fromJson(intent.getStringExtra(Constants.CLIENT_DATA_INTENT_EXTRA), Datum.class);
        mWashTimeId = intent.getLongExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, 1);
    }

    /**
     * Set info
     */

    private void setInfo() {
        mTvPostNumber.setText(mData[0]);

        // The date is parsed with the order pattern and reformatted for display. getDateForServer
        // does the same parse but formats with the server pattern.
        Date date = Utils.convertStringToDate(this, mData[1], R.string.date_format_order);
        String stringDate = Utils.convertDateToString(this, date, R.string.date_format_review_in_app);
        mTvDate.setText(stringDate);

        mTvTime.setText(mData[2]);

        mTvName.setText(mClient.getFio());
        mTvPhoneNumber.setText(mClient.getPhone());
    }

    /**
     * Set car info
     *
     * @param car - car instance
     */

    private void setCarInfo(com.evviro.model.cars.all.Datum car) {
        mTvBrand.setText(car.getCarModel().getCarBrand().getBrand());
        mTvModel.setText(car.getCarModel().getModel());
        mTvGosNumber.setText(car.getGosNumber());
        mTvCategory.setText(car.getCarModel().getCarCategory().getCategory());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_add:
                // Both car buttons pass the slot and client id onward and wait for a result, which
                // onActivityResult handles.
                moveToNextActivity(AddCarActivity.class, Constants.ADD_CARS_ACTIVITY_REQUEST_CODE);
                break;

            case R.id.btn_note:
                addOrder();
                break;

            case R.id.btn_select:
                moveToNextActivity(ClientCarsActivity.class, Constants.CLIENT_CARS_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    /**
     * Move to the next screen
     *
     * @param cls    - next activity
     * @param requestCode - request code
     */

    private void moveToNextActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(Constants.POST_DATE_TIME_INTENT_EXTRA, mData);
        intent.putExtra(Constants.CLIENT_ID_INTENT_EXTRA, Long.valueOf(mClient.getId()));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.CLIENT_CARS_ACTIVITY_REQUEST_CODE:
                    // Both request codes return a car in the same extra, so they share one
                    // handler.
                    setCarInfo(data);
                    break;
                case Constants.ADD_CARS_ACTIVITY_REQUEST_CODE:
                    setCarInfo(data);
                    break;
            }
        }
    }

    /**
     * Send request to make note
     */

    private void addOrder() {
        mProgressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        // mData[0] must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException after the dialog is already shown.
        params.put(ApiConstants.PARAM_POST_NUMBER, Integer.valueOf(mData[0]));
        params.put(ApiConstants.PARAM_WASH_TIME_ID, mWashTimeId);
        params.put(ApiConstants.PARAM_WASH_DATE, getDateForServer());
        params.put(ApiConstants.PARAM_CLIENT_ID_FOR_NEW_ORDER, mClient.getId());

        // With no car picked, the order goes out without any car fields. A car with an id is
        // referenced by that id. A car whose id is null is sent as a new client car, built from
        // its model id and gos number.
        if (mSelectedCar != null) {
            if (mSelectedCar.getId() != null) {
                params.put(ApiConstants.PARAM_CLIENT_CAR_ID, mSelectedCar.getId());
            } else {
                params.put(ApiConstants.PARAM_NEW_CLIENT_CAR, true);
                params.put(ApiConstants.PARAM_CAR_MODEL_ID, Long.valueOf(mSelectedCar.getCarModel().getId()));
                params.put(ApiConstants.PARAM_GOS_NUMBER, mSelectedCar.getGosNumber());
            }
        }

        ApiController.addOrder(params);
    }

    /**
     * Get date from sent data for server
     *
     * @return date in needed format
     */

    private String getDateForServer() {
        Date date = Utils.convertStringToDate(this, mData[1], R.string.date_format_order);

        return Utils.convertDateToString(this, date, R.string.date_format_to_server);
    }

    /**
     * Detect answer about adding order
     *
     * @param newOrder - added order info
     */

    @Subscribe
    public void onAddOrderInfoEvent(NewOrderInfo newOrder) {
        // Success closes the screen with RESULT_OK, and the fields of the response are not read.
        Toast.makeText(this, R.string.success_add_order, Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Detect error response
     *
     * @param errorEvent - ErrorEvent instance with some error text
     */

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        // Unlike the success path, this finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        finish();
    }

    /**
     * Set info
     *
     * @param data - Intent with needed info
     */

    private void setCarInfo(Intent data) {
        // Once a car is attached, the select and add buttons are hidden, so the car cannot be
        // changed again on this screen.
        mLlCarButtons.setVisibility(View.GONE);
        mLlCarInfo.setVisibility(View.VISIBLE);

        mSelectedCar = new Gson().fromJson(data.getStringExtra(Constants.CLIENT_CAR_INTENT_EXTRA),
                com.evviro.model.cars.all.Datum.class);
        setCarInfo(mSelectedCar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus replies to addOrder reach this activity only while it is resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
