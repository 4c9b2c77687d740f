/*
 * Shows the login form unless a token is already stored, in which case it goes straight on to
 * GreetingActivity. Pressing the button checks both fields, shows a progress dialog and sends
 * login, password, device token and device type through ApiController.login. The reply arrives on
 * the Otto bus. A LoginInfo stores its access token and moves on, while an ErrorEvent shows a
 * toast. The activity is registered on the bus only between onResume and onPause, so replies
 * arriving outside that span are not delivered to it.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.login.LoginInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Стартовый экран: вход администратора. С сохранённым токеном сразу открывает GreetingActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mEdtLogin;
    private EditText mEdtPassword;
    private Button mBtnLogin;

    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This check comes before setContentView. Returning early skips inflating the form, so
        // initViews never runs and the views and mProgressDialog stay null on this path.
        if (!PreferencesUtils.getToken(this).equals(PreferencesUtils.EMPTY_PREFERENCE)) {
            moveToNextActivity();
            return;
        }

        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        mEdtLogin = (EditText) findViewById(R.id.edt_login);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        mProgressDialog = Utils.createProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login runs only when both fields pass Utils.checkEdiText. Otherwise a toast with
                // the empty_filed string is shown and nothing is sent.
                if (Utils.checkEdiText(mEdtLogin) && Utils.checkEdiText(mEdtPassword)) {
                    login();
                } else {
                    Toast.makeText(this, getString(R.string.empty_filed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void login() {
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put(ApiConstants.PARAM_LOGIN, mEdtLogin.getText().toString());
        params.put(ApiConstants.PARAM_PASSWORD, mEdtPassword.getText().toString());
        // The stored device token and the Android device-type constant go in the same map as the
        // credentials.
        params.put(ApiConstants.PARAM_DEVICE_TOKEN, PreferencesUtils.getDeviceToken(this));
        params.put(ApiConstants.PARAM_DEVICE_TYPE, ApiConstants.DEVICE_TYPE_ANDROID);
        ApiController.login(params);
    }

    @Subscribe
    public void onLoginInfoEvent(LoginInfo loginInfo) {
        mProgressDialog.dismiss();
        PreferencesUtils.setToken(this, loginInfo.getData().getAccessToken());
        moveToNextActivity();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    /**
     * finish() removes this screen from the back stack, so Back from GreetingActivity does not
     * return to the form.
     */
    private void moveToNextActivity() {
        startActivity(new Intent(this, GreetingActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep this call paired with the unregister call in onPause. Otto's unregister throws for
        // an object that is not registered.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
