/*
 * Shows a greeting screen while it loads all car wash data for the stored token. On success it
 * displays the first institution's title and address, saves the full data, and stores that
 * institution's balance, posts count, id and disabled posts in preferences. It then opens
 * MainActivity after Constants.SPLASH_SCREEN_TIME_OUT and finishes. Bus results are handled only
 * between onResume and onPause, and an error event or an empty list clears the token and closes
 * the screen.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.carwashinfo.CWData;
import com.evviro.network.ApiController;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public class GreetingActivity extends AppCompatActivity {
    private TextView mTvName;
    private TextView mTvAddress;

    private Dialog progressDialog;

    // Runs the delayed move to MainActivity; cleared when the screen is destroyed.
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting);

        initViews();

        getCarWashInfo();
    }

    private void initViews(){
        progressDialog = Utils.createProgressDialog(this);
        mTvName = (TextView)findViewById(R.id.tv_name);
        mTvAddress = (TextView)findViewById(R.id.tv_address);
    }

    /**
     * The answer arrives on the bus as an AllCarWashInfo event or an ErrorEvent, and both handlers
     * dismiss the dialog.
     */
    private void getCarWashInfo(){
        progressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.getAllCarWashInfo(token);
    }

    @Subscribe
    public void onCarWashInfoEvent(AllCarWashInfo carWashInfo){
        // An account without institutions has nothing to show: it fails as a refused start.
        if (carWashInfo.getData().isEmpty()) {
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.setErrorMessage(getString(R.string.error_message));
            onErrorEvent(errorEvent);
            return;
        }
        // Only the first institution is shown and stored in individual preferences; the others are
        // kept only through Utils.saveAllCarWashInfo.
        setInfo(carWashInfo.getData().get(0));
        Utils.saveAllCarWashInfo(this, carWashInfo);
        saveInfoForFirstInstitution(carWashInfo);
        // The dialog is dismissed before the delay so the greeting stays visible, without the
        // spinner, for the whole timeout.
        progressDialog.dismiss();
        moveToNextActivity();
    }

    private void saveInfoForFirstInstitution(AllCarWashInfo carWashInfo){
        PreferencesUtils.setBalance(this, carWashInfo.getData().get(0).getCredit());
        PreferencesUtils.setPostsCount(this,carWashInfo.getData().get(0).getPostsCount());
        PreferencesUtils.setCarWashId(this, carWashInfo.getData().get(0).getId());
        // A non-empty disabled posts list is serialized to a JSON string with Gson so it fits in a
        // single preference value.
        if(carWashInfo.getData().get(0).getDisabledPosts().size() > 0 ){
            Gson gson = new Gson();
            String jsonDisabledPosts = gson.toJson(carWashInfo.getData().get(0).getDisabledPosts());
            PreferencesUtils.setDisabledPosts(this, jsonDisabledPosts);

        }else {
            // "-1" marks that there are no disabled posts
            PreferencesUtils.setDisabledPosts(this, PreferencesUtils.EMPTY_PREFERENCE);
        }
    }
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        // On failure the refused token is cleared and the screen closes, so the next start shows
        // the login screen; MainActivity is never opened.
        PreferencesUtils.setToken(this, PreferencesUtils.EMPTY_PREFERENCE);
        finish();
    }


    private void setInfo(CWData cwData){
        mTvName.setText(cwData.getTitle());
        mTvAddress.setText(cwData.getAddress());
    }

    private void moveToNextActivity(){
        // The Runnable runs on the main thread once the timeout ends; finishing afterwards removes
        // the greeting from the back stack, so Back in MainActivity does not return here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GreetingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, Constants.SPLASH_SCREEN_TIME_OUT);
    }

    @Override
    public void onResume(){
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Leaving during the delay (Back) opens no main screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
