/*
 * Shows one client's details and cars for editing, and sends the edits back to the server.
 * onCreate reads the client id, builds the views and requests the client. The reply arrives as a
 * SelectedClientInfo bus event, which fills the fields and the car list, while an ErrorEvent only
 * shows a toast. Swipe deletions and cars returned by AddCarActivity are tracked in separate lists
 * next to mClientCars. Save turns those lists into indexed cars[...] parameters for
 * ApiController.updateClient. Bus events only reach the activity between onResume and onPause,
 * while it is registered.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.cars.all.Datum;
import com.evviro.model.clients.ClientCar;
import com.evviro.model.clients.selected.SelectedClientInfo;
import com.evviro.model.clients.updated.UpdatedClientInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.CarsListAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.utils.mask.MaskedWatcher;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedClientActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;

    private EditText mEdtName, mEdtPhoneNumber;
    private TextView mTvRegDate, mTvSpent, mTvOrdersCount, mTvRejectsCount;
    private SwipeMenuListView mLvCars;
    private Button mBtnAddCar;
    private TextView mBtnSave, mBtnCancel;

    private Dialog mProgressDialog;

    private CarsListAdapter mCarsListAdapter;
    /**
     * Last loaded server response. It stays null until onSelectedClientInfoEvent runs, and the
     * Save button refuses to send while it is null.
     */
    private SelectedClientInfo mClient;

    /**
     * Cars shown by the adapter. The list is replaced by the server's list when the client info
     * arrives, then edited in place by swipes and added cars.
     */
    private List<ClientCar> mClientCars = new ArrayList<>();
    /**
     * Pending changes for the next save: mDeletedCars holds removed cars that already have a
     * server id, and mAddedCars holds cars from AddCarActivity that have none. A new car deleted
     * before saving is only dropped from mAddedCars, so it never reaches the server.
     */
    private List<ClientCar> mDeletedCars = new ArrayList<>(), mAddedCars = new ArrayList<>();

    /**
     * Id from the launching intent, or -1 when the extra is missing. It is sent as-is to both the
     * load and update requests and is passed on to ClientOrdersActivity.
     */
    private Long mClientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_client);

        // getData must run first so mClientId is set, and initViews must run before getClientInfo
        // because that method shows mProgressDialog.
        getData();
        initViews();
        getClientInfo(mClientId);
    }

    /**
     * Get info from intent
     */
    private void getData() {
        Intent intent = getIntent();
        mClientId = intent.getLongExtra(Constants.CLIENT_ID_INTENT_EXTRA, -1);
    }

    /**
     * Init all views
     */

    private void initViews() {
        initToolbar();

        mEdtName = findViewById(R.id.edt_name);
        mEdtPhoneNumber = findViewById(R.id.edt_phone_number);
        // The watcher is attached before any text is set, so the phone number filled in from the
        // server response also passes through it.
        mEdtPhoneNumber.addTextChangedListener(new MaskedWatcher("+############"));

        mTvRegDate = findViewById(R.id.tv_reg_date);
        mTvSpent = findViewById(R.id.tv_spent);
        mTvOrdersCount = findViewById(R.id.tv_orders_count);
        mTvRejectsCount = findViewById(R.id.tv_rejects_count);

        mLvCars = findViewById(R.id.lv_cars);
        mBtnAddCar = findViewById(R.id.btn_add_car);
        mBtnAddCar.setOnClickListener(this);

        mBtnSave = findViewById(R.id.btn_save);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnSave.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        mProgressDialog = Utils.createProgressDialog(this);
    }

    /**
     * Init toolbar
     */

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.client));
        setSupportActionBar(mToolbar);
    }

    /**
     * Get selected client info
     *
     * @param idClient - client id
     */

    private void getClientInfo(long idClient) {
        // The dialog stays up until either onSelectedClientInfoEvent or onErrorEvent dismisses it.
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);

        ApiController.getSelectedClient(token, idClient);
    }

    /**
     * Detect response with selected client info
     *
     * @param selectedClientInfo - selected client info
     */

    @Subscribe
    public void onSelectedClientInfoEvent(SelectedClientInfo selectedClientInfo) {
        // Kept so updateClient can resend the registration date, which the screen gives the user
        // no field to edit.
        mClient = selectedClientInfo;

        setClientInfo(selectedClientInfo);
        // This replaces the list object, so prepareCarsList builds a fresh adapter rather than
        // notifying the old one.
        mClientCars = selectedClientInfo.getData().getClientCars();
        prepareCarsList();
        mProgressDialog.dismiss();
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
    }

    /**
     * Set info
     *
     * @param clientInfo - client info
     */

    private void setClientInfo(SelectedClientInfo clientInfo) {
        mEdtName.setText(clientInfo.getData().getFio());
        mEdtPhoneNumber.setText(clientInfo.getData().getPhone());
        mTvRegDate.setText(clientInfo.getData().getRegDate());
        mTvSpent.setText(clientInfo.getData().getTotalSpentMoney());
        mTvOrdersCount.setText(clientInfo.getData().getTotalOrdersCount());
        mTvRejectsCount.setText(clientInfo.getData().getTotalRejectsCount());
    }

    /**
     * Prepare list with client cars
     */

    private void prepareCarsList() {
        // The adapter is given mClientCars itself, so later adds and removes on that list only
        // need notifyDataSetChanged.
        mCarsListAdapter = new CarsListAdapter(this, mClientCars);
        mLvCars.setAdapter(mCarsListAdapter);

        // Массив меню создастся для каждого пункта в списке ListView
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(SelectedClientActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(SelectedClientActivity.this,
                        R.color.colorBackground)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(SelectedClientActivity.this, Constants.ITEM_WIDTH));
                // set a icon
                deleteItem.setIcon(R.mipmap.icon_delete);
                // Добавляем наш пункт (с кнопкой delete) в меню
                menu.addMenuItem(deleteItem);
            }
        };
        mLvCars.setMenuCreator(creator);

        // Swipe to the left opens the menu
        mLvCars.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mLvCars.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                switch (index) {
                    case Constants.DELETE_ITEM:
                        // A car with a server id needs an explicit deleted entry on save. A car
                        // without an id was added in this session, and onActivityResult put the
                        // same instance into both lists, so removing it from mAddedCars cancels
                        // its creation.
                        if (!TextUtils.isEmpty(mClientCars.get(position).getId())) {
                            mDeletedCars.add(mClientCars.get(position));
                        } else {
                            mAddedCars.remove(mClientCars.get(position));
                        }
                        // The car leaves the displayed list only after its pending change has been
                        // recorded above.
                        mClientCars.remove(mClientCars.get(position));
                        mCarsListAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_add_car:
                Intent intent = new Intent(this, AddCarActivity.class);
                startActivityForResult(intent, Constants.ADD_CARS_ACTIVITY_REQUEST_CODE);
                break;

            case R.id.btn_save:
                // A client that never loaded has no reg_date to send back, so nothing is saved.
                if (mClient == null) {
                    Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                } else if (checkInputData()) {
                    updateClient(mClientId);
                } else {
                    Toast.makeText(this, getString(R.string.empty_filed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Check all fields for emptiness
     *
     * @return - result of field check
     */

    private boolean checkInputData() {
        return Utils.checkEdiText(mEdtName)
                && Utils.checkEdiText(mEdtPhoneNumber);
    }

    /**
     * Update client data
     *
     * @param idClient - client id
     */

    private void updateClient(long idClient) {
        mProgressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_FIO, mEdtName.getText().toString());
        params.put(ApiConstants.PARAM_PHONE, mEdtPhoneNumber.getText().toString());
        params.put(ApiConstants.PARAM_CLIENT_ID, idClient);
        // mClient is non-null here because onClick checks it before calling this method.
        params.put(ApiConstants.PARAM_REGISTRATION_DATE, mClient.getData().getRegDate());

        // Each deleted car is keyed by its own server id. For example, id 17 gives
        // cars[17][car_model_id]=0, cars[17][gos_number]=its number and cars[17][deleted]=true.
        if (mDeletedCars.size() > 0) {
            for (int i = 0; i < mDeletedCars.size(); i++) {
                ClientCar deletedCar = mDeletedCars.get(i);
                params.put("cars[" + deletedCar.getId() + "][car_model_id]", 0);
                params.put("cars[" + deletedCar.getId() + "][gos_number]", deletedCar.getGosNumber());
                params.put("cars[" + deletedCar.getId() + "][deleted]", true);
            }
        }

        // New cars are sent with negative indexes
        if (mAddedCars.size() > 0) {
            for (int i = 0; i < mAddedCars.size(); i++) {
                ClientCar addedCar = mAddedCars.get(i);
                // Index i becomes -(i + 1), so two added cars give cars[-1][...] and
                // cars[-2][...], kept apart from the deleted cars keyed by server id.
                params.put("cars[-" + (i + 1) + "][car_model_id]", Long.valueOf(addedCar.getModelId()));
                params.put("cars[-" + (i + 1) + "][gos_number]", addedCar.getGosNumber());
            }
        }

        ApiController.updateClient(params);
    }

    /**
     * Detect response with client info update
     *
     * @param updatedClientInfo - updated client info
     */

    @Subscribe
    public void onUpdatedClientInfoEvent(UpdatedClientInfo updatedClientInfo) {
        mProgressDialog.dismiss();

        // A non-empty errors list still counts as a finished update. Only the message differs, and
        // both branches return RESULT_OK and close the screen.
        if (updatedClientInfo.getErrors().size() > 0) {
            Toast.makeText(this, getString(R.string.update_client_without_deleting_car), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.update_client_success), Toast.LENGTH_SHORT).show();
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so nothing is added unless AddCarActivity returns
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.ADD_CARS_ACTIVITY_REQUEST_CODE:
                    ClientCar addedCar = getCar(data);

                    // The same instance goes into both lists so that a later swipe delete can find
                    // it and drop it from mAddedCars.
                    mAddedCars.add(addedCar);
                    mClientCars.add(addedCar);
                    mCarsListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Get car instance with new info
     *
     * @param data - Intent with new info
     * @return - new car
     */

    private ClientCar getCar(Intent data) {
        // AddCarActivity returns the car as JSON of the cars-catalog Datum type. Its nested model,
        // brand and category values are copied into a new ClientCar, and no id is set on it.
        Datum car = new Gson().fromJson(data.getStringExtra(Constants.CLIENT_CAR_INTENT_EXTRA), Datum.class);
        ClientCar selectedCar = new ClientCar();

        selectedCar.setBrand(car.getCarModel().getCarBrand().getBrand());
        selectedCar.setBrandId(car.getCarModel().getCarBrand().getId());
        selectedCar.setModel(car.getCarModel().getModel());
        selectedCar.setModelId(car.getCarModel().getId());
        selectedCar.setGosNumber(car.getGosNumber());
        selectedCar.setCategory(car.getCarModel().getCarCategory().getCategory());

        return selectedCar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selected_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClick = true;

        switch (item.getItemId()) {
            case R.id.menu_orders:

                Intent intent = new Intent(this, ClientOrdersActivity.class);
                // Passes mClientId under the same extra key this activity reads in getData.
                intent.putExtra(Constants.CLIENT_ID_INTENT_EXTRA, mClientId);
                startActivity(intent);
                break;

            default:
                // Unhandled items are delegated so the default menu behavior still applies.
                isClick = super.onOptionsItemSelected(item);
                break;
        }
        return isClick;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means that bus events posted while another
        // screen is on top are not delivered to this activity.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
