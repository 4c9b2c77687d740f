/*
 * Lets the user pick a car brand and model from lists fetched from the server and type a
 * registration number, then returns that car to the calling activity as its result. onCreate shows
 * a progress dialog and requests the brand list. The reply arrives as a bus event that fills both
 * spinners and hides the dialog. Picking a brand swaps the model list, and the add button packs
 * the current spinner selections into a car object. A server error closes the screen with the
 * default cancelled result.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.cars.CarCategory;
import com.evviro.model.cars.all.CarBrand;
import com.evviro.model.cars.all.CarModel;
import com.evviro.model.cars.brands.CarBrandsInfo;
import com.evviro.model.cars.brands.Datum;
import com.evviro.model.cars.brands.Model;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.BrandsSpinnerAdapter;
import com.evviro.ui.adapter.ModelsSpinnerAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.List;

public class AddCarActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    private Spinner mSpBrand, mSpModel;
    private EditText mEdtGosNumber;
    private TextView mBtnCancel, mBtnAdd;
    private Toolbar mToolbar;
    private Dialog mProgressDialog;
    /**
     * Brands from the last server reply, in the same order as the brand spinner, so a brand
     * spinner position indexes straight into this list.
     */
    private List<Datum> mBrands;
    /**
     * Models of the brand currently selected in the brand spinner. The list is replaced on every
     * brand change so that model spinner positions index into it.
     */
    private List<Model> mModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        initViews();
        getCarBrandsInfo();

    }

    private void initViews() {

        initToolbar();
        mEdtGosNumber = (EditText) findViewById(R.id.edt_gos_number);
        mSpBrand = (Spinner) findViewById(R.id.sp_brand);
        mSpBrand.setOnItemSelectedListener(this);
        mSpModel = (Spinner) findViewById(R.id.sp_model);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnAdd = (TextView) findViewById(R.id.btn_add);
        mBtnCancel.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_add_car));
        setSupportActionBar(mToolbar);
    }

    private void getCarBrandsInfo() {

        // The dialog stays up until either the brands reply or an error event dismisses it.
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.getCarBrandsInfo(token);
    }

    /**
     * Fills both spinners from the reply. Reading index 0 means the reply must hold at least one
     * brand. The first brand's models seed the model spinner to match the brand spinner's initial
     * selection.
     */
    @Subscribe
    public void onCarBrandsInfoEvent(CarBrandsInfo carBrandsInfo) {

        mBrands = carBrandsInfo.getData();
        mModels = mBrands.get(0).getModels();
        prepareSpinners();
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {

        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        // Without brands the screen has nothing to offer, so it closes. With no setResult call,
        // the caller gets RESULT_CANCELED and adds no car.
        finish();
    }

    private void prepareSpinners() {

        prepareBrands(mBrands);
        prepareModels(mModels);
    }

    private void prepareBrands(List<Datum> brands) {

        BrandsSpinnerAdapter adapter = new BrandsSpinnerAdapter(this, brands);
        mSpBrand.setAdapter(adapter);
    }

    private void prepareModels(List<Model> models) {

        ModelsSpinnerAdapter adapter = new ModelsSpinnerAdapter(this, models);
        mSpModel.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

            case R.id.sp_brand:
                // Setting a new adapter resets the model spinner, so a model chosen under the
                // previous brand never carries over. For example, picking the brand at position 2
                // loads mBrands.get(2)'s models, and model position 0 then means that brand's
                // first model.
                mModels = mBrands.get(position).getModels();
                prepareModels(mModels);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_add:
                // A brand without models leaves no model selected, which counts as an empty field.
                if (Utils.checkEdiText(mEdtGosNumber) && mSpModel.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                    // The new car is handed back to the caller as JSON
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    String jsonCar = gson.toJson(createCar());
                    intent.putExtra(Constants.CLIENT_CAR_INTENT_EXTRA, jsonCar);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    Toast.makeText(this, getString(R.string.empty_filed), Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Builds the car from the two spinner positions. With brand position 1 and model position 3,
     * it copies the id and name of mBrands.get(1) and of mModels.get(3). The category is always
     * the fixed category_after_save string, not a value from the server data.
     */
    private com.evviro.model.cars.all.Datum createCar() {
        com.evviro.model.cars.all.Datum car = new com.evviro.model.cars.all.Datum();
        CarModel carModel = new CarModel();
        carModel.setId(mModels.get(mSpModel.getSelectedItemPosition()).getId());
        carModel.setModel(mModels.get(mSpModel.getSelectedItemPosition()).getModel());
        CarCategory carCategory = new CarCategory();
        carCategory.setCategory(getString(R.string.category_after_save));
        carModel.setCarCategory(carCategory);
        CarBrand carBrand = new CarBrand();
        carBrand.setId(mBrands.get(mSpBrand.getSelectedItemPosition()).getId());
        carBrand.setBrand(mBrands.get(mSpBrand.getSelectedItemPosition()).getBrand());
        carModel.setCarBrand(carBrand);
        car.setCarModel(carModel);
        car.setGosNumber(mEdtGosNumber.getText().toString());
        return car;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Subscribing only while resumed means replies posted while this screen is paused are not
        // delivered to it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
