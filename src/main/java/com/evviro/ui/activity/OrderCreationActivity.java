/*
 * Starts booking a wash slot. It shows the slot's post number, date and time from the intent and
 * offers three ways on: pick a client from the base, add a new client, or place a quick order.
 * Each choice opens its screen for a result and forwards the same slot array and wash-time id. A
 * newly added client's data is handed on to SelectedClientFromDbActivity. A finished booking
 * returns RESULT_OK to this screen's caller and closes this screen.
 */
package com.evviro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.utils.Constants;
import com.evviro.utils.Utils;

import java.util.Date;

public class OrderCreationActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTvPostNumber;
    private TextView mTvDate;
    private TextView mTvTime;

    private Button mBtnClientFromDb;
    private Button mBtnNewClient;
    private Button mBtnQuickOrder;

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
        setContentView(R.layout.activity_order_creation);

        initViews();
        // getData must run before setInfo, because setInfo reads mData by position.
        getData();
        setInfo();
    }

    /**
     * Получение данных из предыдущей активити
     */
    private void getData() {
        Intent intent = getIntent();
        mData = intent.getStringArrayExtra(Constants.POST_DATE_TIME_INTENT_EXTRA);
        // Falls back to 1 when the extra is absent.
        mWashTimeId = intent.getLongExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, 1);
    }

    private void initViews() {
        initToolbar();

        mTvPostNumber = (TextView) findViewById(R.id.tv_post_number);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        mBtnClientFromDb = (Button) findViewById(R.id.btn_client_from_db);
        mBtnNewClient = (Button) findViewById(R.id.btn_new_client);
        mBtnQuickOrder = (Button) findViewById(R.id.btn_quick_order);

        mBtnClientFromDb.setOnClickListener(this);
        mBtnNewClient.setOnClickListener(this);
        mBtnQuickOrder.setOnClickListener(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.order_creation));
        setSupportActionBar(mToolbar);
    }

    /**
     * Установка информации
     */
    private void setInfo() {
        // The same layout as the other slot screens: index 0 is the post number, 1 the date in
        // date_format_order, and 2 the time. The date is shown in date_format_review_in_app.
        mTvPostNumber.setText(mData[0]);

        Date date = Utils.convertStringToDate(this, mData[1], R.string.date_format_order);
        String stringDate = Utils.convertDateToString(this, date, R.string.date_format_review_in_app);
        mTvDate.setText(stringDate);

        mTvTime.setText(mData[2]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_client_from_db:
                // Request codes 1, 5 and 4 identify the chosen flow. A new client (5) goes on to
                // SelectedClientFromDbActivity under 1, where the order is booked as for a client
                // from the base.
                moveToNextActivity(ClientListFromDbActivity.class, Constants.CLIENT_LIST_FROM_DB_ACTIVITY_REQUEST_CODE);
                break;

            case R.id.btn_new_client:
                moveToNextActivity(AddClientActivity.class, Constants.NEW_CLIENT_ACTIVITY_REQUEST_CODE);
                break;

            case R.id.btn_quick_order:
                moveToNextActivity(QuickOrderActivity.class, Constants.QUICK_ORDER_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    /**
     * Переход на следующую активити
     * @param nextActivity - следующая активити
     * @param requestCode - код реквеста
     */
    private void moveToNextActivity(Class<?> nextActivity, int requestCode) {
        Intent intent = new Intent(this, nextActivity);
        // Every next screen receives the unchanged slot array and wash-time id, so all three flows
        // book the same slot.
        intent.putExtra(Constants.POST_DATE_TIME_INTENT_EXTRA, mData);
        intent.putExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, mWashTimeId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A booked order (1 or 4) closes this screen too and passes RESULT_OK back. A cancelled
        // flow leaves this screen open so another option can be chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.NEW_CLIENT_ACTIVITY_REQUEST_CODE:
                    // Reads the new client's data from the returned intent as a string and passes
                    // it on unchanged. A RESULT_OK from AddClientActivity must therefore carry a
                    // data intent.
                    Intent intent = new Intent(this, SelectedClientFromDbActivity.class);
                    intent.putExtra(Constants.POST_DATE_TIME_INTENT_EXTRA, mData);
                    intent.putExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, mWashTimeId);
                    intent.putExtra(Constants.CLIENT_DATA_INTENT_EXTRA, data.getStringExtra(Constants.CLIENT_DATA_INTENT_EXTRA));
                    startActivityForResult(intent, 1);
                    break;
                case Constants.CLIENT_LIST_FROM_DB_ACTIVITY_REQUEST_CODE:
                case Constants.QUICK_ORDER_ACTIVITY_REQUEST_CODE:
                    // RESULT_OK tells the screen that started this one that the booking was made.
                    // Request codes not listed here are ignored, even with RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
