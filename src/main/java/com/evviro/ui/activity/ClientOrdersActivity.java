/*
 * Lists one client's orders at this car wash and lets the user narrow the list with a from date
 * and a to date. onCreate reads the client id from the intent and first asks ApiController for the
 * widest range, MIN_DATE_FROM to MAX_DATE_TO. Results and failures come back as Otto bus events,
 * which reach this activity only between onResume and onPause. Each date dialog writes its choice
 * into the matching TextView and then rebuilds the request from both TextViews. A TextView still
 * showing its placeholder text counts as an open end of the range.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.orders.client.ClientOrdersInfo;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.ClientOrdersRecyclerAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.widget.CustomDatePicker;
import com.evviro.widget.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;

public class ClientOrdersActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView mTvDateFrom, mTvDateTo;
    private RecyclerView mRvOrders;
    private ClientOrdersRecyclerAdapter mOrdersAdapter;
    private Dialog mProgressDialog;

    /**
     * Defaults to -1 when the intent carries no client id.
     */
    private long mClientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_orders);
        initViews();
        getData();
        getClientOrdersInfo(Constants.MIN_DATE_FROM, Constants.MAX_DATE_TO);
    }

    private void initViews() {
        initToolbar();
        initDates();
        initRecyclerView();
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_client_orders));
        setSupportActionBar(mToolbar);
    }

    private void initDates() {
        mTvDateFrom = (TextView) findViewById(R.id.tv_date_from);
        mTvDateTo = (TextView) findViewById(R.id.tv_date_to);
        mTvDateFrom.setOnClickListener(this);
        mTvDateTo.setOnClickListener(this);
    }

    private void initRecyclerView(){
        mRvOrders = (RecyclerView) findViewById(R.id.rv_orders);
        mRvOrders.addItemDecoration(new DividerItemDecoration(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRvOrders.setLayoutManager(layoutManager);
    }

    private void getData(){
        Intent intent = getIntent();
        mClientId = intent.getLongExtra(Constants.CLIENT_ID_INTENT_EXTRA,-1);
    }

    /**
     * Shows the progress dialog; onClientOrdersInfoEvent or onErrorEvent is the only place that
     * dismisses it. The token and car wash id come from stored preferences on every call.
     */
    private void getClientOrdersInfo(String fromDate, String toDate){
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        long carWashId = PreferencesUtils.getCarWashId(this);
        ApiController.getClientOrders(token,mClientId,fromDate,toDate,carWashId);
    }

    @Subscribe
    public void onClientOrdersInfoEvent(ClientOrdersInfo clientOrdersInfo){
        prepareClientOrdersList(clientOrdersInfo);
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent){
        Toast.makeText(this,errorEvent.getErrorMessage(),Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareClientOrdersList(ClientOrdersInfo clientOrdersInfo){
        mOrdersAdapter = new ClientOrdersRecyclerAdapter(this, clientOrdersInfo.getData());
        mRvOrders.setAdapter(mOrdersAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_from:
                showDateDialog(getString(R.string.tittle_date_from), Constants.TYPE_DATE_FROM);
                break;
            case R.id.tv_date_to:
                showDateDialog(getString(R.string.tittle_date_to), Constants.TYPE_DATE_TO);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the activity with the bus on each resume; it unregisters on pause, so events
        // posted while paused are not delivered here.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void showDateDialog(String tittle, final int dateType) {
        final CustomDatePicker datePicker;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_date_picker);
        // A one-element array, so the anonymous listeners below can overwrite the choice. If the
        // user presses OK without touching the picker, the current date from Utils is used.
        final String[] selectedDate = {Utils.getCurrentDate()};

        TextView tvTittle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTittle.setText(tittle);

        datePicker = (CustomDatePicker) dialog.findViewById(R.id.date_picker);
        // Dates are capped one second before now, so no future day can be picked.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000);

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Below Lollipop the selection is tracked through the calendar view's day-change listener;
        // from Lollipop on, through the picker's date-change listener. Both write the same holder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            datePicker.init(currentYear, currentMonth, currentDay, null);
            datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    selectedDate[0] = datePicker.getNiceDate(year, month, dayOfMonth);
                }
            });
        } else {
            datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    selectedDate[0] = datePicker.getNiceDate(year, monthOfYear, dayOfMonth);
                }
            });
        }

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field for this dialog's type changes; the other keeps its earlier value
                // or placeholder.
                if (dateType == Constants.TYPE_DATE_FROM) {
                    mTvDateFrom.setText(selectedDate[0]);
                } else {
                    mTvDateTo.setText(selectedDate[0]);
                }
                // Re-queries using both fields, so changing one date keeps the other bound.
                getClientOrdersInfo();
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Converts a date from the display format (date_format_order) into the server format
     * (date_format_to_server).
     */
    private String getStringDateForServer(String date) {
        Date parsedDate = Utils.convertStringToDate(this, date, R.string.date_format_order);
        return Utils.convertDateToString(this, parsedDate, R.string.date_format_to_server);
    }

    /**
     * Builds the range from the current text of both fields. For example, if only the from date
     * has been chosen, dateFrom is that date converted to server format and dateTo is MAX_DATE_TO.
     */
    private void getClientOrdersInfo(){
        String dateFrom ,dateTo;
        if (mTvDateFrom.getText().equals(getString(R.string.from_date_text))) {
            dateFrom = Constants.MIN_DATE_FROM;
        } else {
            dateFrom = getStringDateForServer(mTvDateFrom.getText().toString());
        }
        if (mTvDateTo.getText().equals(getString(R.string.to_date_text))) {
            dateTo = Constants.MAX_DATE_TO;
        } else {
            dateTo = getStringDateForServer(mTvDateTo.getText().toString());
        }

        getClientOrdersInfo(dateFrom,dateTo);
    }
}
