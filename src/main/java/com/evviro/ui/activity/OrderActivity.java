/*
 * Shows one booked wash slot and lets the user change its order status. The launching screen
 * supplies a string array (post number, date, time) and a WashTime as JSON; onCreate fills the
 * header from these, then requests the full order by its id. When the SelectedOrderInfo arrives
 * over the Otto bus, the client and car details are filled in. The status spinner is then built
 * from two parallel arrays and set to the order's current status. Pressing OK sends the chosen
 * status id, and a ChangeOrderStatusInfo reply returns RESULT_OK and closes the screen. The map
 * menu item passes the loaded order as JSON to ClientLocationActivity.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.orders.CarCategory;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.OrderStatus;
import com.evviro.model.orders.all.WashTime;
import com.evviro.model.orders.changestatus.ChangeOrderStatusInfo;
import com.evviro.model.orders.selected.Data;
import com.evviro.model.orders.selected.SelectedOrderInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.StatusSpinnerAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Все статусы заказа
     */
    private final String[] mStatusesNames = {"Не подтвержден", "Подтвержден", "Выполнен", "Отказ"};

    /**
     * id статусов заказа (в соответствии с mStatusesNames)
     */
    private final String[] mStatusesId = {ApiConstants.ORDER_STATUS_NOT_CONFIRMED, ApiConstants.ORDER_STATUS_CONFIRMED, ApiConstants.ORDER_STATUS_PERFORMED, ApiConstants.ORDER_STATUS_CAR_WASH_REFUSE};

    private Toolbar mToolbar;

    private Dialog mProgressDialog;

    private TextView mTvPostNumber;
    private TextView mTvDate;
    private TextView mTvTime;

    /**
     * Parsed from the intent's JSON in getData. It supplies the order id for both requests and the
     * order source shown in the header.
     */
    private WashTime mWashTime;

    private LinearLayout mLlClientInfo;
    private LinearLayout mLlCarInfo;
    private TextView mTvName;
    private TextView mTvPhoneNumber;

    private TextView mTvBrand;
    private TextView mTvModel;
    private TextView mTvGosNumber;
    private TextView mTvCategory;

    private TextView mTvOrderSource;

    private Spinner mSpStatus;

    private TextView mBtnBack;
    private TextView mBtnOk;

    /**
     * Полученныее данные
     */
    private String[] mData;

    /**
     * Объект всей заявки на мойку
     */
    private SelectedOrderInfo mSelectedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        initViews();
        // The order of these calls matters. getData must fill mData and mWashTime before setInfo
        // reads them, and getSelectedOrder takes the order id from mWashTime.
        getData();
        setInfo();
        getSelectedOrder();
    }

    private void initViews() {
        initToolbar();

        mProgressDialog = Utils.createProgressDialog(this);

        mTvPostNumber = (TextView) findViewById(R.id.tv_post_number);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        mLlClientInfo = (LinearLayout) findViewById(R.id.ll_client_info);
        mLlCarInfo =(LinearLayout) findViewById(R.id.ll_car_info);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);

        mTvBrand = (TextView) findViewById(R.id.tv_brand);
        mTvModel = (TextView) findViewById(R.id.tv_model);
        mTvGosNumber = (TextView) findViewById(R.id.tv_gos_number);
        mTvCategory = (TextView) findViewById(R.id.tv_categ);

        mTvOrderSource = (TextView) findViewById(R.id.tv_order_source);

        mSpStatus = (Spinner) findViewById(R.id.sp_status);

        mBtnBack = (TextView) findViewById(R.id.btn_back);
        mBtnOk = (TextView) findViewById(R.id.btn_ok);

        mBtnBack.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.order_tittle));
        setSupportActionBar(mToolbar);
    }

    /**
     * Получение данных из предыдущей активити
     */
    private void getData() {
        Intent intent = getIntent();
        mData = intent.getStringArrayExtra(Constants.POST_DATE_TIME_INTENT_EXTRA);

        mWashTime = new Gson().fromJson(intent.getStringExtra(Constants.DATA_FOR_ORDER_INTENT_EXTRA), WashTime.class);
    }

    /**
     * Расстановка основной информации
     */
    private void setInfo() {
        // mData is read by position: 0 is the post number, 1 is the date in the date_format_order
        // pattern, and 2 is the time. An array with fewer than three entries throws here.
        mTvPostNumber.setText(mData[0]);

        // The date is parsed with one format resource and printed with another, so only its
        // display form changes.
        Date date = Utils.convertStringToDate(this, mData[1], R.string.date_format_order);
        String stringDate = Utils.convertDateToString(this, date, R.string.date_format_review_in_app);
        mTvDate.setText(stringDate);

        mTvTime.setText(mData[2]);

        // Requires the WashTime to carry an order with a source, because every link in this chain
        // is dereferenced.
        mTvOrderSource.setText(mWashTime.getOrder().getOrderSource().getSource());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_ok:
                // The selected item id is cast to int and used as an index into mStatusesId. This
                // means the adapter's item id must equal the row position, in the order built by
                // getStatuses.
                setOrderStatus(mStatusesId[(int) mSpStatus.getSelectedItemId()]);
                break;
        }
    }

    /**
     * Получение всей информации о заявке
     */
    private void getSelectedOrder() {
        mProgressDialog.show();

        String token = PreferencesUtils.getToken(this);
        // The order id from the intent is converted with Long.valueOf. The reply is handled by
        // onSelectedOrderInfoEvent or onErrorEvent.
        ApiController.getSelectedOrder(token, Long.valueOf(mWashTime.getOrder().getId()));
    }

    @Subscribe
    public void onSelectedOrderInfoEvent(SelectedOrderInfo selectedOrderInfo) {
        // Kept for the map menu item, which serialises it. Until this handler runs, the field is
        // null.
        mSelectedOrder = selectedOrderInfo;

        setClientInfo(selectedOrderInfo);
        // The current status is taken from the server's reply, not from the intent.
        prepareSpinner(getStatuses(), selectedOrderInfo.getData().getOrderStatus().getId());

        mProgressDialog.dismiss();
    }

    /**
     * Рсстановка всей информации о клиенте
     * @param order - объект заявки
     */
    private void setClientInfo(SelectedOrderInfo order) {
        Data data = order.getData();

        // Without a client, the whole client block is hidden and the car fields are left
        // untouched. The car block is hidden only when a client exists but has no car.
        if (data.getClient() == null) {
            mLlClientInfo.setVisibility(View.GONE);
        } else {
            mTvName.setText(data.getClient().getFio());
            mTvPhoneNumber.setText(data.getClient().getPhone());

            if (data.getClientCar() == null) {
                mLlCarInfo.setVisibility(View.GONE);
            } else {
                setCarInfo(data.getClientCar(), data.getCarCategory());
            }
        }
    }

    /**
     * Установка информации об автомобиле, если таковой имеется
     * @param car - объект, сожержащий информацию об автомобиле
     */
    private void setCarInfo(ClientCar car, CarCategory category) {
        mTvBrand.setText(car.getBrand());
        mTvModel.setText(car.getModel());
        mTvGosNumber.setText(car.getGosNumber());

        // Setting the category is wrapped in a try. Any exception here, such as one from a null
        // category, is only logged, and the field keeps its layout text.
        try {
            mTvCategory.setText(category.getCategory());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    /**
     * Возвращается список всех статусов
     * @return - список всех статусов
     */
    private List<OrderStatus> getStatuses() {
        List<OrderStatus> orderStatuses = new ArrayList<>();

        // Builds one OrderStatus per index i, pairing mStatusesNames[i] with mStatusesId[i]. Both
        // arrays have four entries, and their order defines the spinner rows.
        for (int i = 0; i < mStatusesNames.length; i++) {
            OrderStatus status = new OrderStatus();
            status.setId(mStatusesId[i]);
            status.setStatus(mStatusesNames[i]);
            orderStatuses.add(status);
        }

        return orderStatuses;
    }

    /**
     * Установка нужного значения для спинера статусов
     * @param orderStatuses - список всех статусов
     * @param statusId - idтекущего статуса заказа
     */
    private void prepareSpinner(List<OrderStatus> orderStatuses, String statusId) {
        StatusSpinnerAdapter adapter = new StatusSpinnerAdapter(this, orderStatuses);
        mSpStatus.setAdapter(adapter);

        // Selects the row whose id equals statusId. The loop does not stop at a match, and if
        // nothing matches, the spinner keeps its default row. For example, a statusId equal to
        // ORDER_STATUS_PERFORMED selects row 2, "Выполнен".
        for (int i = 0; i < mStatusesId.length; i++) {
            if (mStatusesId[i].equals(statusId)) {
                mSpStatus.setSelection(i);
            }
        }
    }

    /**
     * Метод для изменения статуса заявки
     * @param status - новый статус заявки
     */
    private void setOrderStatus(String status) {
        mProgressDialog.show();

        String token = PreferencesUtils.getToken(this);
        // Sends the chosen status for the same order id that was used to load the order. The
        // answer comes to onSetOrderStatusInfoEvent or onErrorEvent.
        ApiController.setOrderStatus(token, status, Long.valueOf(mWashTime.getOrder().getId()));
    }

    @Subscribe
    public void onSetOrderStatusInfoEvent(ChangeOrderStatusInfo order) {
        // The reply's content is not read: any ChangeOrderStatusInfo counts as success, and the
        // caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
        mProgressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_map:
                Intent intent = new Intent(this, ClientLocationActivity.class);
                Gson gson = new Gson();
                // Passes the order loaded from the server as JSON. If the order has not arrived
                // yet, Gson writes the text null.
                String jsonOrder = gson.toJson(mSelectedOrder);
                intent.putExtra(Constants.SELECTED_ORDER_INTENT_EXTRA, jsonOrder);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause, so replies are handled only while the
        // screen is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
