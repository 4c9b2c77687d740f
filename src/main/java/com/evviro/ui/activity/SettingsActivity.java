/*
 * Settings screen for the currently selected car wash, covering open/closed status, default
 * categories, links to the balance, schedule, password and car-mark screens, and logout. onCreate
 * builds the views, shows the cached balance and requests the settings; the SettingsInfo event
 * then fills the category list and the status switch. Save sends the switch state and the checked
 * categories. The AllCarWashInfo reply is written back to preferences for the selected institution
 * before RESULT_OK is set. Bus events reach the handlers only between onResume and onPause, and
 * any ErrorEvent closes the screen.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.carwashinfo.CWData;
import com.evviro.model.settings.get.DefaultCategory;
import com.evviro.model.settings.get.DisabledPost;
import com.evviro.model.settings.get.SettingsInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.CategoriesListMultiAdapter;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Toolbar mToolbar;

    private TextView mTvStatus;
    private SwitchCompat mSwStatus;
    private ListView mLvCategories;
    /**
     * Created in prepareCategoriesList when settings arrive; saveSettings reads the checked
     * categories from it.
     */
    private CategoriesListMultiAdapter mAdapter;

    private Button mBtnBalance;
    private Button mBtnSchedule;
    private Button mBtnNewPassword;
    private Button mBtnSave;
    private Button mBtnSelectCarMarks;

    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();
        setBalance();
        getSettings();
    }

    private void initViews() {
        initToolbar();

        // The dialog is created here, before getSettings in onCreate shows it.
        mProgressDialog = Utils.createProgressDialog(this);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mSwStatus = (SwitchCompat) findViewById(R.id.sw_status);
        mSwStatus.setOnCheckedChangeListener(this);

        mLvCategories = (ListView) findViewById(R.id.lv_categories);

        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnBalance = (Button) findViewById(R.id.btn_balance);
        mBtnSchedule = (Button) findViewById(R.id.btn_schedule);
        mBtnNewPassword = (Button) findViewById(R.id.btn_new_password);
        mBtnSelectCarMarks = (Button) findViewById(R.id.btn_select_car_marks);

        mBtnSave.setOnClickListener(this);
        mBtnBalance.setOnClickListener(this);
        mBtnSchedule.setOnClickListener(this);
        mBtnNewPassword.setOnClickListener(this);
        mBtnSelectCarMarks.setOnClickListener(this);

        // The car-marks button stays visible only when the stored car wash is of the STO
        // institution type.
        if(!isCurrentInstitutionSto(PreferencesUtils.getCarWashId(this))){
            mBtnSelectCarMarks.setVisibility(View.GONE);
        }

    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.setting));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private boolean isCurrentInstitutionSto(long id){
        Gson gson = new Gson();
        // Reads the cached list of all car washes, stored as JSON in preferences, and walks it for
        // the entry whose id matches.
        AllCarWashInfo allCarWashInfo = gson.fromJson(PreferencesUtils.getAllCarWashInfo(this), AllCarWashInfo.class);

        for(int i = 0;i<allCarWashInfo.getData().size();i++){
            if(id == allCarWashInfo.getData().get(i).getId()){
                // Returns true on the first matching id whose institution type id equals
                // ApiConstants.STO; no match, or another type, gives false.
                if(allCarWashInfo.getData().get(i).getInstitutionType().getId().equals(ApiConstants.STO)){
                    return true;
                }
            }
        }
        return false;
    }

    private void setBalance() {
        // The balance is read once from preferences and appended to the label text.
        String balance = getString(R.string.balance) + PreferencesUtils.getBalance(this);
        mBtnBalance.setText(balance);
    }

    private void setStatus(boolean isStatusOpen) {
        if (isStatusOpen) {
            mTvStatus.setText(getString(R.string.status_open));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
            // setChecked also triggers onCheckedChanged. CompoundButton notifies only on a real
            // change, so the call back into setStatus does not loop.
            mSwStatus.setChecked(true);
        } else {
            mTvStatus.setText(getString(R.string.status_closed));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            mSwStatus.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the status label and its colour in step when the user flips the switch.
        setStatus(isChecked);
    }

    private void getSettings() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        long carWashId = PreferencesUtils.getCarWashId(this);
        ApiController.getSettings(token, carWashId);
    }

    @Subscribe
    public void onGetSettingsInfoEvent(SettingsInfo settings) {
        // The category list is rebuilt from the server's defaults each time settings arrive.
        prepareCategoriesList(settings.getData().getDefaultCategories());
        setStatus(getPostsStatus(settings.getData().getDisabledPosts()));
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        // Any error, including one from saving, closes the screen after the toast.
        finish();
    }

    private void prepareCategoriesList(List<DefaultCategory> defaultCategories) {
        // Multiple choice lets several categories be checked at once.
        mLvCategories.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new CategoriesListMultiAdapter(this, defaultCategories);
        mLvCategories.setAdapter(mAdapter);
    }

    private boolean getPostsStatus(List<DisabledPost> disabledPosts) {
        // Open means not every post is disabled. With 4 posts stored in preferences, 0 or 2
        // disabled posts give true, while exactly 4 give false. The stored count is converted with
        // Integer.valueOf before comparing.
        return disabledPosts.size() == 0 || disabledPosts.size() != Integer.valueOf(PreferencesUtils.getPostsCount(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveSettings();
                break;

            case R.id.btn_balance:
                moveToNextActivity(BalanceActivity.class);
                break;

            case R.id.btn_schedule:
                moveToNextActivity(ScheduleActivity.class);
                break;

            case R.id.btn_new_password:
                moveToNextActivity(NewPasswordActivity.class);
                break;

            case R.id.btn_select_car_marks:
                moveToNextActivity(SelectCarMarksActivity.class);
                break;
        }
    }

    private void saveSettings() {
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));
        // The server flag is the inverse of the switch: a switch set to open sends false, and
        // closed sends true.
        params.put(ApiConstants.PARAM_DISABLE_ALL_POSTS, !mSwStatus.isChecked());
        if (mAdapter.getSelectedCategories().size() > 0) {
            for (int i = 0; i < mAdapter.getSelectedCategories().size(); i++) {
                String idCategory = mAdapter.getSelectedCategories().get(i).getCategoryId();
                // Each checked category becomes its own key with an empty value; for example, id 7
                // gives default_categories[7]. Duplicate ids would share one key in the map.
                params.put("default_categories[" + idCategory + "]", "");
            }
        }
        ApiController.saveSettings(params);
    }

    @Subscribe
    public void onSaveSettingsInfoEvent(AllCarWashInfo allCarWashInfo) {
        // The save reply carries every car wash. It replaces the cached list before the selected
        // entry is pulled out of it.
        Utils.saveAllCarWashInfo(this, allCarWashInfo);
        updateInfoForSelectedInstitution(getInstitution(allCarWashInfo));
        Toast.makeText(this, R.string.success_saving_setting, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller that settings changed; the activity stays open.
        setResult(RESULT_OK);
        mProgressDialog.dismiss();
    }

    private CWData getInstitution(AllCarWashInfo allCarWashInfo) {
        for (CWData data : allCarWashInfo.getData()) {
            // Boxing the id to Long and comparing with equals against the stored long matches by
            // value.
            if (Long.valueOf(data.getId()).equals(PreferencesUtils.getCarWashId(this)))
                return data;
        }
        // Returns null when the stored car wash id is not in the reply.
        return null;
    }

    private void updateInfoForSelectedInstitution(CWData data) {
        PreferencesUtils.setBalance(this, data.getCredit());
        PreferencesUtils.setPostsCount(this, data.getPostsCount());
        // The stored balance, posts count and id are refreshed from the server entry, so later
        // reads of these preferences see the saved values.
        PreferencesUtils.setCarWashId(this, data.getId());
        if(data.getDisabledPosts().size() > 0){
            Gson gson = new Gson();
            // Disabled posts are stored as a JSON array string.
            String jsonDisabledPosts = gson.toJson(data.getDisabledPosts());
            PreferencesUtils.setDisabledPosts(this, jsonDisabledPosts);
        }
        else{
            // "-1" marks that no posts are disabled
            PreferencesUtils.setDisabledPosts(this, PreferencesUtils.EMPTY_PREFERENCE);
        }
    }

    private void moveToNextActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();

        switch (id) {
            case R.id.menu_exit:
                logOut();
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void logOut() {
        // Preferences are cleared first, then finishAffinity closes this activity and those below
        // it in the task that share its affinity.
        PreferencesUtils.cleanPreferences(this);
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while in the foreground, so the settings, save and error replies are
        // handled only then.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
