/*
 * Builds the filter screen for the client search. On creation it requests car brands, and only
 * once the brands event arrives does it request car categories, so both lists exist before any
 * spinner is filled. Results come back as Otto bus events, which reach the screen only between
 * onResume and onPause. Each spinner gets its list with a placeholder item at index 0, and
 * choosing a brand swaps the model spinner to that brand's models. Apply turns the filled text
 * fields and non-placeholder choices into a map keyed by API parameter names and returns it as the
 * activity result, while an error event shows a toast and closes the screen.
 */
package com.evviro.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import com.evviro.model.cars.brands.CarBrandsInfo;
import com.evviro.model.cars.brands.Datum;
import com.evviro.model.cars.brands.Model;
import com.evviro.model.cars.categories.CarCategoriesInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.BrandsSpinnerAdapter;
import com.evviro.ui.adapter.CategoriesSpinnerAdapter;
import com.evviro.ui.adapter.ModelsSpinnerAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.utils.mask.MaskedWatcher;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterClientsActivity extends AppCompatActivity implements View.OnClickListener
        , AdapterView.OnItemSelectedListener {


    private EditText mEdtName;
    private EditText mEdtPhoneNumber;
    private Spinner mSpBrand;
    private Spinner mSpModel;
    private Spinner mSpCategory;
    private EditText mEdtGosNumber;
    private TextView mBtnCancel;
    private TextView mBtnApply;

    private Toolbar mToolbar;

    /**
     * After the prepare methods run, each list holds a placeholder at index 0, so a spinner's
     * selected position is also the list index; areAllFilterFieldsEmpty and getFilterMap depend on
     * that match.
     */
    private List<Datum> mBrands;
    /**
     * Always the list currently shown in the model spinner; it is replaced whenever a brand is
     * selected.
     */
    private List<Model> mModels;
    private List<CarCategory> mCategories;
    private Dialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_clients);

        initViews();

        getCarBrandsInfo();

    }

    private void initViews() {
        initToolbar();
        mEdtName = (EditText)findViewById(R.id.edt_name);
        mEdtPhoneNumber = (EditText)findViewById(R.id.edt_phone_number);
        mEdtPhoneNumber.addTextChangedListener(new MaskedWatcher("+############"));

        mEdtGosNumber = (EditText)findViewById(R.id.edt_gos_number);
        mSpBrand = (Spinner)findViewById(R.id.sp_brand);
        mSpBrand.setOnItemSelectedListener(this);
        mSpModel = (Spinner)findViewById(R.id.sp_model);
        mSpCategory = (Spinner)findViewById(R.id.sp_category);
        mBtnCancel = (TextView)findViewById(R.id.btn_cancel);
        mBtnApply = (TextView)findViewById(R.id.btn_apply);

        mBtnCancel.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);

        mProgressDialog = Utils.createProgressDialog(this);


    }





    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.filter_tittle));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Starts the load chain; the answer arrives as a CarBrandsInfo event or an ErrorEvent, and the
     * progress dialog stays up until one of them handles it.
     */
    private void getCarBrandsInfo(){
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.getCarBrandsInfo(token);
    }

    @Subscribe
    public void onCarBrandsInfoEvent(CarBrandsInfo carBrandsInfo){
        mBrands = carBrandsInfo.getData();
        // The first brand's models are taken before prepareBrands inserts its placeholder, so they
        // serve as the initial model list.
        mModels = mBrands.get(0).getModels();
        getCarCategories();
    }

    /**
     * Called only from the brands handler, so the categories request always follows a successful
     * brands response.
     */
    private void getCarCategories(){
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.getCarCategories(token);
    }

    @Subscribe
    public void onCarCategoriesInfoEvent(CarCategoriesInfo carCategoriesInfo){
        mCategories = carCategoriesInfo.getData();
        prepareSpinners();
        mProgressDialog.dismiss();
    }
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        finish();
    }

    /**
     * Each prepare method inserts its placeholder into the stored list in place, which keeps
     * spinner positions aligned with mBrands, mModels and mCategories.
     */
    private void prepareSpinners(){
        prepareBrands(mBrands);
        prepareModels(mModels);
        prepareCategories(mCategories);
        mProgressDialog.dismiss();
    }
    /**
     * The placeholder is inserted without a check, so this must run once per brands list; for
     * example, brands [A, B] become [placeholder, A, B], and spinner position 2 then maps to B.
     */
    private void prepareBrands(List<Datum> brands){
        Datum emptyItem = new Datum();
        emptyItem.setBrand(Constants.EMPTY_ITEM_BRAND_SPINNER);
        brands.add(0,emptyItem);
        BrandsSpinnerAdapter adapter = new BrandsSpinnerAdapter(this, brands );
        mSpBrand.setAdapter(adapter);
    }



    /**
     * Runs at setup and again on every brand selection, so a model list may come back that already
     * got its placeholder; the scan below keeps reselecting such a brand from showing
     * [placeholder, placeholder, m1] instead of [placeholder, m1].
     */
    private void prepareModels(List<Model> models){

        // The placeholder item is added only once per models list
        boolean emptyItemExist = false;
        for (Model model: models) {
            if(model.getModel().equals(Constants.EMPTY_ITEM_MODEL_SPINNER)){
                emptyItemExist = true;
                break;
            }
        }
        if(!emptyItemExist) {
            Model emptyItem = new Model();
            emptyItem.setModel(Constants.EMPTY_ITEM_MODEL_SPINNER);
            models.add(0, emptyItem);
        }
        ModelsSpinnerAdapter adapter = new ModelsSpinnerAdapter(this, models);
        mSpModel.setAdapter(adapter);
    }

    private void prepareCategories(List<CarCategory> categories){
        CarCategory emptyItem = new CarCategory();
        emptyItem.setCategory(Constants.EMPTY_ITEM_CATEGORY_SPINNER);
        categories.add(0,emptyItem);
        CategoriesSpinnerAdapter adapter = new CategoriesSpinnerAdapter(this, categories);
        mSpCategory.setAdapter(adapter);
    }






    /**
     * Only the brand spinner has this listener, and its position indexes mBrands directly,
     * placeholder included; the new mModels is what later model lookups read.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.sp_brand:
                mModels = mBrands.get(position).getModels();
                prepareModels(mModels);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_apply:
                // Apply returns a result only when at least one criterion is set; otherwise the
                // user gets a toast and stays on the screen.
                if(!areAllFilterFieldsEmpty()){
                    Intent intent = new Intent();
                    // HashMap implements Serializable, so the map returned by getFilterMap passes
                    // this cast and can travel as an intent extra.
                    intent.putExtra(Constants.FILTER_INTENT_EXTRA, (Serializable)getFilterMap());
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }else {
                    Toast.makeText(this, getString(R.string.empty_filter_fields), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * True only when none of the three text fields passes Utils.checkEdiText and every spinner's
     * selected item still carries its placeholder text, compared by the display value rather than
     * by position.
     */
    private boolean areAllFilterFieldsEmpty(){
        return  !(Utils.checkEdiText(mEdtName) ||
                Utils.checkEdiText(mEdtPhoneNumber) ||
                Utils.checkEdiText(mEdtGosNumber) ||
                !mBrands.get(mSpBrand.getSelectedItemPosition()).getBrand().equals(Constants.EMPTY_ITEM_BRAND_SPINNER) ||
                !mModels.get(mSpModel.getSelectedItemPosition()).getModel().equals(Constants.EMPTY_ITEM_MODEL_SPINNER) ||
                !mCategories.get(mSpCategory.getSelectedItemPosition()).getCategory().equals(Constants.EMPTY_ITEM_CATEGORY_SPINNER)
        );
    }

    /**
     * Adds a key only for a criterion that is set, using the same checks as
     * areAllFilterFieldsEmpty; for example, a typed name plus brand B at position 2 gives
     * {PARAM_FIO: name, PARAM_BRAND_ID: B's id}.
     */
    private Map<String, Object> getFilterMap(){
        Map<String, Object> filter = new HashMap<>();
        if(Utils.checkEdiText(mEdtName)){
            filter.put(ApiConstants.PARAM_FIO, mEdtName.getText().toString());
        }
        if(Utils.checkEdiText(mEdtPhoneNumber)){

            filter.put(ApiConstants.PARAM_PHONE, mEdtPhoneNumber.getText().toString());
        }
        if(Utils.checkEdiText(mEdtGosNumber)){
            filter.put(ApiConstants.PARAM_GOS_NUMBER, mEdtGosNumber.getText().toString());
        }
        if(!mBrands.get(mSpBrand.getSelectedItemPosition()).getBrand().equals(Constants.EMPTY_ITEM_BRAND_SPINNER)){
            filter.put(ApiConstants.PARAM_BRAND_ID, mBrands.get(mSpBrand.getSelectedItemPosition()).getId());
        }
        if(!mModels.get(mSpModel.getSelectedItemPosition()).getModel().equals(Constants.EMPTY_ITEM_MODEL_SPINNER)){
            filter.put(ApiConstants.PARAM_MODEL_ID, mModels.get(mSpModel.getSelectedItemPosition()).getId());
        }
        if(!mCategories.get(mSpCategory.getSelectedItemPosition()).getCategory().equals(Constants.EMPTY_ITEM_CATEGORY_SPINNER)){
            filter.put(ApiConstants.PARAM_CAR_CATEGORY_ID, mCategories.get(mSpCategory.getSelectedItemPosition()).getId());
        }

        return filter;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()){
            // The toolbar's up arrow closes the screen like Cancel, without setResult, so the
            // caller receives RESULT_CANCELED.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume(){
        super.onResume();
        // While the screen is not registered, network results posted to the bus do not reach its
        // handlers.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
