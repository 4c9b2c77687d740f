/*
 * Shows the wash-time slots of one post of the car wash for one date in a three-column grid. The
 * user can step between posts, pick another date, or open a slot. The state is mPostNumber, mDate
 * and the last OrdersInfo received. A load sends the date to ApiController, and the answer arrives
 * through onOrdersInfoEvent on the Otto bus; setInfo and setListInfo then redraw the header and
 * the grid for the current post. Switching posts redraws from the stored response without a new
 * request, while a new date or an OK result from an order screen reloads it. Posts listed as
 * disabled in preferences get a dimmed header and a hidden grid.
 */
package com.evviro.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.carwashinfo.DisabledPost;
import com.evviro.model.orders.all.Datum;
import com.evviro.model.orders.all.OrdersInfo;
import com.evviro.model.orders.all.WashTime;
import com.evviro.network.ApiController;
import com.evviro.ui.activity.NearestOrdersActivity;
import com.evviro.ui.activity.OrderActivity;
import com.evviro.ui.activity.OrderCreationActivity;
import com.evviro.ui.adapter.OrdersAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.widget.CustomDatePicker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrdersFragment extends Fragment implements OrdersAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView mRvOrders;
    /**
     * Post numbers parsed from the stored disabled-post JSON. It stays null until the first parse.
     * If parsing fails partway, it keeps the numbers parsed before the failure.
     */
    private List<Integer> mDisabledPostNumbers = null;
    /**
     * Post currently shown, counted from 1. The arrow handlers keep it between 1 and the stored
     * posts count.
     */
    private int mPostNumber = 1;
    /**
     * Date as displayed, in the date_format_order pattern. It is converted to the server pattern
     * only when a request is sent.
     */
    private String mDate;
    private Dialog mProgressDialog;
    private OrdersAdapter mOrderAdapter;
    private ImageView mImgBack;
    private ImageView mImgNext;
    private ImageView mImgPost;
    private TextView mTvPost;
    private TextView mTvDate;
    private ImageButton mImgBtnMap;
    /**
     * Last response for the chosen date, with one Datum per post number; post switches read from
     * it instead of asking the server again.
     */
    private OrdersInfo mOrdersInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orders, container, false);

        initViews(rootView);

        // getOrdersInfo parses mDate, so it has to be set before the first load.
        mDate = Utils.getCurrentDate();

        updateOrdersInfo();

        return rootView;
    }

    private void initViews(View rootView) {
        mProgressDialog = Utils.createProgressDialog(getActivity());

        mImgBack = (ImageView) rootView.findViewById(R.id.img_back);
        mImgPost = (ImageView) rootView.findViewById(R.id.img_post);
        mImgNext = (ImageView) rootView.findViewById(R.id.img_next);
        mTvPost = (TextView) rootView.findViewById(R.id.tv_post);
        mTvDate = (TextView) rootView.findViewById(R.id.tv_date);
        mImgBtnMap = (ImageButton) rootView.findViewById(R.id.img_btn_map);
        mImgBack.setOnClickListener(this);
        mImgNext.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        mImgBtnMap.setOnClickListener(this);

        initRecyclerView(rootView);
    }

    private void initRecyclerView(View rootView) {
        mRvOrders = (RecyclerView) rootView.findViewById(R.id.rv_orders);
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so it can
        // skip a relayout when the data changes.
        mRvOrders.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRvOrders.setLayoutManager(layoutManager);
    }

    /**
     * Public entry point that rereads the disabled posts from preferences before requesting
     * orders, so the next redraw uses the fresh list.
     */
    public void updateOrdersInfo(){
        getDisabledPostNumbers();
        getOrdersInfo();
    }

    private void getDisabledPostNumbers() {
        try {
            mDisabledPostNumbers = new ArrayList<>();
            Type type = new TypeToken<List<DisabledPost>>() {
            }.getType();
            // The stored value is read as a JSON array of DisabledPost whose post numbers are
            // strings turned into ints. Malformed JSON or a non-numeric number is logged and the
            // rest is skipped.
            List<DisabledPost> disabledPosts = new Gson().fromJson(PreferencesUtils.getDisabledPosts(getActivity()), type);
            for (DisabledPost disabledPost : disabledPosts) {
                mDisabledPostNumbers.add(Integer.parseInt(disabledPost.getPostNumber()));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setInfo() {
        mTvDate.setText(mDate);
        setPostInfo();
    }

    private void setPostInfo() {
        // A disabled post gets the off icon and secondary text colour; any other post gets the on
        // icon and primary colour.
        if (isPostDisabled()) {
            mImgPost.setImageResource(R.mipmap.icon_post_off);
            mTvPost.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTextSecondary));
        } else {
            mImgPost.setImageResource(R.mipmap.icon_post_on);
            mTvPost.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTextPrimary));
        }
        mTvPost.setText(getString(R.string.post) + " " + mPostNumber);
        // Each arrow switches to its off selector at its end of the range. Example: with a posts
        // count of 4, post 4 shows next off and back on, and post 1 shows back off.
        if (mPostNumber == Integer.parseInt(PreferencesUtils.getPostsCount(getActivity()))) {
            mImgNext.setImageResource(R.drawable.selector_icon_arrow_right_off);
        } else mImgNext.setImageResource(R.drawable.selector_icon_arrow_right_on);
        if (mPostNumber == 1) {
            mImgBack.setImageResource(R.drawable.selector_icon_arrow_left_off);
        } else mImgBack.setImageResource(R.drawable.selector_icon_arrow_left_on);
    }

    /**
     * Scans the disabled list in order. A null list means no post is disabled.
     */
    private boolean isPostDisabled() {
        if (mDisabledPostNumbers != null) {
            for (int disabledPostNumber : mDisabledPostNumbers) {
                if (mPostNumber == disabledPostNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    private void getOrdersInfo() {
        mProgressDialog.show();

        String token = PreferencesUtils.getToken(getActivity());
        // Changes the displayed date from the order pattern to the server pattern before it is
        // sent.
        Date date = Utils.convertStringToDate(getActivity(), mDate, R.string.date_format_order);
        String stringDateForServer = Utils.convertDateToString(getActivity(), date, R.string.date_format_to_server);
        long id = PreferencesUtils.getCarWashId(getActivity());
        ApiController.getOrders(token, stringDateForServer, id);
    }

    @Subscribe
    public void onOrdersInfoEvent(OrdersInfo ordersInfo) {
        mOrdersInfo = ordersInfo;

        // The header is drawn before the grid. Both read mPostNumber, which the response leaves
        // unchanged.
        setInfo();
        setListInfo();

        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(getActivity(), errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareOrdersList(List<WashTime> washTimes) {
        mOrderAdapter = new OrdersAdapter(getActivity(), washTimes, this);
        mRvOrders.setAdapter(mOrderAdapter);
    }

    private void setListInfo(){
        // A disabled post hides the grid without building an adapter; INVISIBLE keeps its space in
        // the layout. Otherwise a new adapter is built from the stored response.
        if (isPostDisabled()){
            mRvOrders.setVisibility(View.INVISIBLE);
        } else {
            prepareOrdersList(getWashTimes());
            mRvOrders.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the slots of the Datum whose post number matches. If the response has no entry for
     * this post, null is returned and passed to the adapter as it is.
     */
    private List<WashTime> getWashTimes() {
        for (Datum datum : mOrdersInfo.getData()){
            if (datum.getPostNumber() == mPostNumber){
                return datum.getWashTimes();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showDateDialog();
                break;
            case R.id.img_back:
                // Back stops at post 1. Only the stored response is redrawn; no request is made.
                if (mPostNumber != 1) {
                    mPostNumber--;
                    setListInfo();
                    setInfo();
                }
                break;
            case R.id.img_next:
                // Next stops at the stored posts count, which is kept as a string and parsed on
                // each click.
                if (mPostNumber != Integer.parseInt(PreferencesUtils.getPostsCount(getActivity()))) {
                    mPostNumber++;
                    setListInfo();
                    setInfo();
                }
                break;
            case R.id.img_btn_map:
                Intent intent = new Intent(getActivity(), NearestOrdersActivity.class);
                startActivityForResult(intent, Constants.NEAREST_ORDERS_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onItemClick(WashTime washTime) {
        // Keeps the first five characters of the slot time; for example "09:30:00" becomes
        // "09:30".
        String time = washTime.getTime().substring(0, 5);
        // Post, date, time and slot id are passed as strings in this fixed order to whichever
        // screen opens.
        String[] dataForNewOrder = {String.valueOf(mPostNumber), mDate, time, String.valueOf(washTime.getId())};
        // A slot with an order opens that order and passes the whole WashTime as JSON. An empty
        // slot opens order creation only if its start is still in the future; otherwise an error
        // toast is shown.
        if(washTime.getOrder() != null) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra(Constants.DATA_FOR_ORDER_INTENT_EXTRA, getJsonWashTime(washTime));
            intent.putExtra(Constants.POST_DATE_TIME_INTENT_EXTRA, dataForNewOrder);
            startActivityForResult(intent, Constants.ORDER_ACTIVITY_REQUEST_CODE);
        } else if (isValidTime(washTime.getDate())){
            Intent intent = new Intent(getActivity(), OrderCreationActivity.class);
            intent.putExtra(Constants.POST_DATE_TIME_INTENT_EXTRA, dataForNewOrder);
            intent.putExtra(Constants.WASH_TIME_ID_INTENT_EXTRA, Long.valueOf(washTime.getId()));
            startActivityForResult(intent, Constants.ORDER_CREATION_ACTIVITY_REQUEST_CODE);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_time_add_order), Toast.LENGTH_SHORT).show();
        }
    }

    private String getJsonWashTime(WashTime washTime){
        Gson gson = new Gson();
        String jsonData = gson.toJson(washTime);
        return jsonData;
    }

    /**
     * Parses the slot's server date and compares it with the current time. A time exactly equal to
     * now counts as past, because after is strict.
     */
    private boolean isValidTime(String date){
        Date orderDate = Utils.convertStringToDate(getActivity(), date, R.string.date_format_order_from_server);
        Date currentDate = new Date();
        return orderDate.after(currentDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every listed screen reloads the same date and post on OK. The disabled posts are not
        // reread here.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case Constants.NEAREST_ORDERS_ACTIVITY_REQUEST_CODE:
                    getOrdersInfo();
                    break;
                case Constants.ORDER_ACTIVITY_REQUEST_CODE:
                    getOrdersInfo();
                    break;
                case Constants.ORDER_CREATION_ACTIVITY_REQUEST_CODE:
                    getOrdersInfo();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    private void showDateDialog(){
        // A one-element array lets the anonymous listeners change the chosen date. It starts as
        // mDate, so pressing OK without picking a new date does nothing.
        final String[] date = {mDate};
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_date_picker);
        final CustomDatePicker datePicker = (CustomDatePicker) dialog.findViewById(R.id.date_picker);
        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the currently displayed date.
        calendar.setTime(Utils.convertStringToDate(getActivity(), mDate, R.string.date_format_order));
        // Below Lollipop the chosen day is read from the embedded CalendarView; from Lollipop on,
        // the picker's own change listener is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView calendarView, int yearD, int monthD,
                                                int dayOfMonthD) {
                    date[0] = datePicker.getNiceDate(yearD, monthD, dayOfMonthD);
                }
            });
        } else {
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            date[0] = datePicker.getNiceDate(year, monthOfYear, dayOfMonth);
                        }
                    });
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reloads only when the date really changed. The post number stays as it was.
                if (!date[0].equals(mDate)) {
                    mDate = date[0];
                    getOrdersInfo();
                }
                dialog.dismiss();
            }
        });
        // Makes the dialog fill the screen both ways.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
