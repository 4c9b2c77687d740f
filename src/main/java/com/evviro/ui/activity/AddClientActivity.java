/*
 * Collects a new client's name, phone number and any number of cars, creates the client on the
 * server and hands the created record back to the caller. Cars are gathered one at a time by
 * starting AddCarActivity for a result. Each returned car is decoded from JSON, flattened into a
 * ClientCar and appended to mClientCars, which the swipe-to-delete list shows. The add button
 * checks the two text fields, builds a flat parameter map with one indexed pair of keys per car
 * and sends it through ApiController. The reply or an error comes back as a bus event while the
 * activity is resumed.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddClientActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mBtnCancel, mBtnAdd, mTvRegDate;
    private EditText mEdtName,
                     mEdtPhoneNumber;
    private Button mBtnAddCar;
    private SwipeMenuListView mLvCars;
    private Dialog mProgressDialog;
    private Toolbar mToolbar;
    private CarsListAdapter mCarsListAdapter;

    /**
     * Backing list shared by reference with mCarsListAdapter, so every add or remove here must be
     * followed by notifyDataSetChanged for the list view to match.
     */
    private List<ClientCar> mClientCars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);
        initViews();
        setDate();
        prepareCarsList();
    }

    private void initViews() {

        initToolbar();
        mEdtName = (EditText) findViewById(R.id.edt_name);
        mEdtPhoneNumber = (EditText) findViewById(R.id.edt_phone_number);
        // The watcher applies this pattern to the phone field as the user types.
        mEdtPhoneNumber.addTextChangedListener(new MaskedWatcher("+############"));
        mTvRegDate = (TextView) findViewById(R.id.tv_reg_date);
        mLvCars = (SwipeMenuListView) findViewById(R.id.lv_cars);
        mBtnAddCar = (Button) findViewById(R.id.btn_add_car);
        mBtnAddCar.setOnClickListener(this);
        mBtnAdd = (TextView) findViewById(R.id.btn_add);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_add_client));
        setSupportActionBar(mToolbar);
    }

    private void setDate() {

        // Shows today's date in the server's date format. It is display only and is never put into
        // the parameters sent for the new client.
        String currentDate = Utils.convertDateToString(this, new Date(), R.string.date_format_to_server);
        mTvRegDate.setText(currentDate);
    }

    private void prepareCarsList() {

        mCarsListAdapter = new CarsListAdapter(this, mClientCars);
        mLvCars.setAdapter(mCarsListAdapter);

        // Gives each row one swipe-left action: a delete icon on the background colour, with its
        // width given in dp by Constants.ITEM_WIDTH and converted to pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        AddClientActivity.this);
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(AddClientActivity.this, R.color.colorBackground)));
                deleteItem.setWidth(Utils.dp2px(AddClientActivity.this, Constants.ITEM_WIDTH));
                deleteItem.setIcon(R.mipmap.icon_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mLvCars.setMenuCreator(creator);
        mLvCars.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mLvCars.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {

                switch (index) {

                    case Constants.DELETE_ITEM:
                        // Removes the swiped row's car from the backing list, which also leaves it
                        // out of the cars that addClient sends.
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
            case R.id.btn_add:
                // Cars are optional; only the name and phone must be filled before the request is
                // sent.
                if (checkInputData()) {
                    addClient();
                }
                else {
                    Toast.makeText(this, getString(R.string.empty_filed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add_car:
                Intent intent = new Intent(this, AddCarActivity.class);
                startActivityForResult(intent, Constants.ADD_CARS_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    private boolean checkInputData() {

        return Utils.checkEdiText(mEdtName) &&
               Utils.checkEdiText(mEdtPhoneNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled AddCarActivity, including one closed by its error handler, returns
        // RESULT_CANCELED and adds nothing to the list.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case Constants.ADD_CARS_ACTIVITY_REQUEST_CODE:
                    mClientCars.add(getCar(data));
                    mCarsListAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * Reverses AddCarActivity's encoding. The nested JSON car, a model holding a brand and a
     * category, is parsed and flattened into one ClientCar. That ClientCar holds the brand and
     * model ids and names, the registration number and the category text.
     */
    private ClientCar getCar(Intent data) {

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

    /**
     * Sends the token and car wash id from preferences together with the typed name and phone. The
     * dialog stays up until the success event or the error event arrives.
     */
    private void addClient() {
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        params.put(ApiConstants.PARAM_FIO, mEdtName.getText().toString());
        params.put(ApiConstants.PARAM_PHONE, mEdtPhoneNumber.getText().toString());
        // Cars go out as indexed form keys. With two cars the map gets cars[0][car_model_id],
        // cars[0][gos_number], cars[1][car_model_id] and cars[1][gos_number], numbered in list
        // order after any deletions.
        if (mClientCars.size() > 0) {
            for (int i = 0; i < mClientCars.size(); i++) {
                params.put("cars[" + i + "][car_model_id]", mClientCars.get(i).getModelId());
                params.put("cars[" + i + "][gos_number]", mClientCars.get(i).getGosNumber());
            }
        }
        ApiController.addClient(params);
    }

    @Subscribe
    public void onAddClientInfoEvent(SelectedClientInfo clientInfo) {

        Toast.makeText(this, getString(R.string.adding_client_success), Toast.LENGTH_SHORT).show();
        // The added client goes back as JSON under "client_data", the key SelectedClientFromDbActivity reads.
        setResult(RESULT_OK, new Intent().putExtra(Constants.CLIENT_DATA_INTENT_EXTRA, new Gson().toJson(clientInfo.getData())));
        finish();
        mProgressDialog.dismiss();
    }

    /**
     * Unlike AddCarActivity, this screen stays open after an error, keeping the entered name,
     * phone and cars so the user can retry.
     */
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {

        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {

        super.onResume();
        // The reply handlers above receive events only between onResume and onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
