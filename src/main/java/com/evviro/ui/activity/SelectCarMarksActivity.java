/*
 * Shows car marks in a list so the user can select several and save that choice for the stored car
 * wash. On creation it builds the toolbar, list and buttons, shows a progress dialog and requests
 * the marks. The SelectedCarMarks event then creates a CarMarksMultiAdapter, which holds the
 * selection that saveCarMarks later reads. Both requests carry a parameter map with the token and
 * car wash id. Their replies, or an ErrorEvent, arrive over the bus only while the activity is
 * registered between onResume and onPause.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.cars.selectedmarks.get.SelectedCarMarks;
import com.evviro.model.cars.selectedmarks.save.SaveSelectedCarMarks;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.adapter.CarMarksMultiAdapter;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class SelectCarMarksActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mBtnCancel;
    private TextView mBtnSave;

    private RecyclerView mRvCarMarks;

    private Toolbar mToolbar;
    private Dialog mProgressDialog;

    /**
     * Stays null until the first SelectedCarMarks event arrives, and saveCarMarks uses that to
     * skip saving.
     */
    private CarMarksMultiAdapter mCarMarksMultiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_marks);
        initViews();
        // Runs after initViews because it shows mProgressDialog, which initViews creates.
        getCarMarks();

    }

    private void initViews() {
        initToolbar();
        initRecyclerView();
        mProgressDialog = Utils.createProgressDialog(this);

        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnSave = (TextView) findViewById(R.id.btn_save);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_select_car_marks));
        setSupportActionBar(mToolbar);
    }

    private void initRecyclerView() {

        mRvCarMarks = (RecyclerView) findViewById(R.id.rv_car_marks);
        // Tells the RecyclerView that changes to its items do not change its own size.
        mRvCarMarks.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvCarMarks.setLayoutManager(layoutManager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_save:
                saveCarMarks();
                break;

        }
    }

    private void getCarMarks() {
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));

        // The call is asynchronous, and the result reaches onGetCarMarksInfoEvent or onErrorEvent.
        ApiController.getSelectedCarMarks(params);
    }

    @Subscribe
    public void onGetCarMarksInfoEvent(SelectedCarMarks selectedCarMarks) {
        prepareCarModelsList(selectedCarMarks);
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareCarModelsList(SelectedCarMarks selectedCarMarks) {
        // A new adapter is built on each event, so any selection held by a previous adapter is
        // discarded.
        mCarMarksMultiAdapter = new CarMarksMultiAdapter(this, selectedCarMarks.getData());
        mRvCarMarks.setAdapter(mCarMarksMultiAdapter);
    }


    private void saveCarMarks() {
        // Marks that never loaded are not sent: an empty list would clear the stored choice.
        if (mCarMarksMultiAdapter == null) return;
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(this));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(this));

        // Each selected mark is sent as an empty "brands[<id>]" parameter
        if (mCarMarksMultiAdapter.getSelectedMarks().size() > 0) {
            for (int i = 0; i < mCarMarksMultiAdapter.getSelectedMarks().size(); i++) {
                String idMark = mCarMarksMultiAdapter.getSelectedMarks().get(i).getId();
                params.put("brands[" + idMark + "]", "");
            }

        }
        // The request is sent even when no mark is selected.
        ApiController.saveSelectedCarMarks(params);
    }

    @Subscribe
    public void onSaveCarMarksInfoEvent(SaveSelectedCarMarks saveSelectedCarMarks) {
        // Confirms the save and closes the dialog while the activity stays open.
        Toast.makeText(this, R.string.success_car_marks, Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits all four subscribers to the
        // foreground period.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }



}
