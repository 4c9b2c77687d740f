/*
 * Creates a new wash service for the current car wash. The user picks a service type, enters a
 * duration and gives a price range for each chosen car category, and the service is then posted to
 * the server. Loading is chained: the services reply fills the spinner and only then requests the
 * settings, whose default categories fill the price list. The progress dialog stays up until that
 * second reply. The add button requires at least one selected category, a duration, and both
 * prices for every selected category. A successful reply returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.service.add.AddServiceResponse;
import com.evviro.model.service.list.Datum;
import com.evviro.model.service.list.ServicesInfo;
import com.evviro.model.settings.get.DefaultCategory;
import com.evviro.model.settings.get.SettingsInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.CategoriesPriceRecyclerMultiAdapter;
import com.evviro.ui.adapter.ServiceSpinnerAdapter;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddServiceActivity extends AppCompatActivity implements View.OnClickListener{

    private Spinner              mSpSpinner;
    private EditText             mEdtDuration;
    private TextView             mBtnCancel,
                                 mBtnAdd;
    private Toolbar              mToolbar;
    private Dialog               mProgressDialog;
    private RecyclerView         mRvCategPrice;
    private CategoriesPriceRecyclerMultiAdapter  mMultiAdapter;
    /**
     * Service types from the server, in spinner order. This is set by the services reply before
     * the category list can exist, so it is filled whenever the add button passes validation.
     */
    private List<Datum> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service);
        initViews();
        getServicesInfo();
    }

    private void initViews() {

        initToolbar();
        mSpSpinner = (Spinner) findViewById(R.id.sp_services);
        mEdtDuration = (EditText) findViewById(R.id.edt_duration);
        initRecyclerView();
        mBtnAdd = (TextView) findViewById(R.id.btn_add);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initRecyclerView() {

        mRvCategPrice = (RecyclerView) findViewById(R.id.rv_categ_price);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvCategPrice.setLayoutManager(layoutManager);
    }

    private void initToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.add_service));
        setSupportActionBar(mToolbar);
    }

    private void getServicesInfo() {

        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        long id = PreferencesUtils.getCarWashId(this);
        ApiController.getServicesInfo(token, id);
    }

    @Subscribe
    public void onServicesInfoEvent(ServicesInfo servicesInfo) {

        services = servicesInfo.getData();
        prepareSpinner(servicesInfo);
        // Settings are requested only after the services arrive, so the category list never
        // appears before the spinner has data.
        getSelectedCarCategories();
    }

    @Subscribe
    public void onAddServiceResponseEvent(AddServiceResponse addServiceResponse) {

        // A reply without a wash service counts as a failure. The screen then stays open with a
        // generic error message and no result is set.
        if (addServiceResponse.getData().getWashService() != null) {
            Toast.makeText(this, getString(R.string.success_add_service), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
        mProgressDialog.dismiss();
    }

    /**
     * If either loading request fails, the screen stays open. Without the settings reply, the add
     * button stops at the empty-categories message.
     */
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {

        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareSpinner(ServicesInfo servicesInfo) {

        ServiceSpinnerAdapter adapter = new ServiceSpinnerAdapter(this, servicesInfo.getData());
        mSpSpinner.setAdapter(adapter);
    }

    private void getSelectedCarCategories() {

        // Shown again even though it is already up from the services request; only the settings
        // reply or an error dismisses it.
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        long carWashId = PreferencesUtils.getCarWashId(this);
        ApiController.getSettings(token, carWashId);
    }

    @Subscribe
    public void onSelectedCategoriesInfoEvent(SettingsInfo settings) {

        prepareCategoriesList(settings.getData().getDefaultCategories());
        mProgressDialog.dismiss();
    }

    private void prepareCategoriesList(List<DefaultCategory> defaultCategories) {

        mMultiAdapter = new CategoriesPriceRecyclerMultiAdapter(this, defaultCategories);
        mRvCategPrice.setAdapter(mMultiAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_add:
                if (isSelectedCategories()) {
                    if (checkInputData()) {
                        // The spinner's selected item id is used as the index into services, so
                        // this relies on the adapter reporting positions as ids.
                        addService(services.get((int) mSpSpinner.getSelectedItemId()).getId());
                    } else {
                        Toast.makeText(this, getString(R.string.empty_filed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.empty_categories), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean isSelectedCategories() {

        // Without the settings reply there is no category list, so nothing is selected.
        return mMultiAdapter != null && mMultiAdapter.getSelectedCategories().size() > 0;
    }

    private boolean checkInputData() {

        return Utils.checkEdiText(mEdtDuration) &&
                checkPrices();
    }

    private boolean checkPrices() {

        for (DefaultCategory selectedCategory: mMultiAdapter.getSelectedCategories()) {
            // Only emptiness is checked, not the range itself. For example, from "100" with to ""
            // fails, while from "500" with to "100" passes.
            if (selectedCategory.getPriceFrom().length() == 0 || selectedCategory.getPriceTo().length() == 0) return false;
        }
        return true;
    }

    private void addService(String washId) {

        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        params.put(ApiConstants.PARAM_WASH_ID, washId);
        params.put(ApiConstants.PARAM_DURATION, mEdtDuration.getText().toString());
        // Prices are keyed by category id rather than by position, so a category with id 4 yields
        // car_categories[4][from] and car_categories[4][to]. If two selected categories had the
        // same id they would share keys, and the later one's prices would replace the earlier
        // one's.
        for (int i = 0; i < mMultiAdapter.getSelectedCategories().size(); i++) {
            String idCategory = mMultiAdapter.getSelectedCategories().get(i).getCategoryId();
            params.put("car_categories[" + idCategory + "][from]", mMultiAdapter.getSelectedCategories().get(i).getPriceFrom());
            params.put("car_categories[" + idCategory + "][to]", mMultiAdapter.getSelectedCategories().get(i).getPriceTo());
        }
        ApiController.addService(params);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Replies from either loading request or from addService are handled only while the screen
        // is between onResume and onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
