/*
 * Edits one enabled service of the car wash: its duration and a price range for each selected car
 * category. The service arrives as JSON in the intent, which fills the name and duration right
 * away. The category list is then requested from the server, and its adapter exists only after
 * onSelectedServiceEvent. Pressing edit checks that at least one category is selected and that the
 * duration and every selected price are filled in, then posts a flat parameter map. Server replies
 * and errors arrive as Otto bus events while the activity is between onResume and onPause.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.service.CarCategory;
import com.evviro.model.service.cost.Datum;
import com.evviro.model.service.edit.ServiceEditResponse;
import com.evviro.model.service.selected.SelectedServiceInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.SelectedServiceCategoriesMultiAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditingServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView mTvNameService, mBtnEdit, mBtnCancel;
    private EditText mEdtDuration;
    private RecyclerView mRvCategPrice;
    private Dialog mProgressDialog;

    /**
     * Parsed from the intent's JSON. Its enabled service id string is parsed with Long.valueOf
     * both for the fetch and for the edit request.
     */
    private Datum mSelectedService;
    /**
     * Null until the server's category list arrives; it holds which categories are selected and
     * the price text for each.
     */
    private SelectedServiceCategoriesMultiAdapter mMultiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_service);
        initViews();
        getSelectedServiceData();
        setServiceInfo();
        getSelectedService();
    }

    private void initViews() {
        initToolbar();
        mTvNameService = (TextView) findViewById(R.id.tv_name_service);
        mEdtDuration = (EditText) findViewById(R.id.edt_duration);
        initRecyclerView();
        mBtnEdit = (TextView) findViewById(R.id.btn_edit);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnEdit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initRecyclerView() {
        mRvCategPrice = (RecyclerView) findViewById(R.id.rv_categ_price);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRvCategPrice.setLayoutManager(layoutManager);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.edit_tittle));
        setSupportActionBar(mToolbar);
    }

    private void getSelectedServiceData(){
        Intent intent = getIntent();
        mSelectedService = new Gson().fromJson(intent.getStringExtra(Constants.SELECTED_SERVICE_INTENT_EXTRA), Datum.class);
    }

    private void setServiceInfo(){
        mTvNameService.setText(mSelectedService.getService());
        mEdtDuration.setText(mSelectedService.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            // The category check runs first, so checkInputData and checkPrices only ever see a
            // non-null adapter with at least one selection.
            case R.id.btn_edit:
                if(isSelectedCategories()){
                    if(checkInputData()){
                        editService();
                    }else{
                        Toast.makeText(this,getString(R.string.empty_filed),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,getString(R.string.empty_categories),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean isSelectedCategories(){
        // Without the service reply there is no category list, so nothing is selected.
        if(mMultiAdapter != null && mMultiAdapter.getSelectedCategories().size()>0){
            return true;
        }else{
            return false;
        }
    }

    private boolean checkInputData(){
        if(Utils.checkEdiText(mEdtDuration) && checkPrices()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Every selected category needs both a non-empty from price and a non-empty to price; the
     * first empty one fails the check.
     */
    private boolean checkPrices(){
        for(CarCategory item : mMultiAdapter.getSelectedCategories()){
            if(item.getPriceFrom().length()==0 || item.getPriceTo().length()==0){
                return false;
            }
        }
        return true;
    }

    private void getSelectedService(){
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        // Long.valueOf throws NumberFormatException if the id string is not numeric.
        long enabledServiceId = Long.valueOf(mSelectedService.getEnabledServiceId());
        ApiController.getSelectedService(token,enabledServiceId);
    }

    @Subscribe
    public void onSelectedServiceEvent(SelectedServiceInfo selectedServiceInfo){
        prepareCategoriesList(selectedServiceInfo.getData().getCarCategories());
        mProgressDialog.dismiss();
    }

    private void prepareCategoriesList(List<CarCategory> categoryList){
        mMultiAdapter = new SelectedServiceCategoriesMultiAdapter(this,categoryList);
        mRvCategPrice.setAdapter(mMultiAdapter);
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent){
        Toast.makeText(this,errorEvent.getErrorMessage(),Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void editService() {
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        params.put(ApiConstants.PARAM_ENABLED_SERVICE_ID, Long.valueOf(mSelectedService.getEnabledServiceId()));
        params.put(ApiConstants.PARAM_DURATION, mEdtDuration.getText().toString());

        // Each selected category adds two keys built from its id. For id 3 these are
        // "car_categories[3][from]" and "car_categories[3][to]". A repeated id would overwrite the
        // earlier entries in the HashMap.
        for (int i = 0; i < mMultiAdapter.getSelectedCategories().size(); i++) {
            String idCategory = mMultiAdapter.getSelectedCategories().get(i).getCarCategoryId();
            params.put("car_categories[" + idCategory + "][from]", mMultiAdapter.getSelectedCategories().get(i).getPriceFrom());
            params.put("car_categories[" + idCategory + "][to]", mMultiAdapter.getSelectedCategories().get(i).getPriceTo());
        }

        ApiController.editService(params);
    }

    @Subscribe
    public void onEditServiceResponseEvent(ServiceEditResponse response) {
        Toast.makeText(this, getString(R.string.success_edit_service), Toast.LENGTH_SHORT).show();
        // RESULT_OK is handed back to the calling screen when this activity finishes.
        setResult(RESULT_OK);
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
