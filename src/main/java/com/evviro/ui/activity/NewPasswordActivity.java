/*
 * Lets the user set a new password. Both fields must pass Utils.checkEdiText and hold the same
 * text before the first one is sent, with the stored token, through ApiController. The screen then
 * waits behind a progress dialog for a NewPasswordInfo or an ErrorEvent delivered by the Otto bus,
 * and it is subscribed to that bus only between onResume and onPause. A non-null result closes the
 * screen; a null result or an error keeps it open so the user can try again.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.password.NewPasswordInfo;
import com.evviro.network.ApiController;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

public class NewPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;

    private EditText mEdtNewPassword1;
    private EditText mEdtNewPassword2;

    private TextView mBtnCancel;
    private TextView mBtnSave;

    /**
     * Created once in initViews, shown when a save starts and dismissed by whichever bus handler
     * answers.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        initViews();
    }

    private void initViews() {
        initToolbar();

        mEdtNewPassword1 = (EditText) findViewById(R.id.edt_new_password_1);
        mEdtNewPassword2 = (EditText) findViewById(R.id.edt_new_password_2);

        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnSave = (TextView) findViewById(R.id.btn_save);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.new_password));
        setSupportActionBar(mToolbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_save:
                // A field that fails Utils.checkEdiText reports the empty-field message before
                // equality is tested. Only when both fields pass and their texts are equal is
                // anything sent.
                if (checkInputData()) {
                    if (isPasswordsMatch()) {
                        saveNewPassword(mEdtNewPassword1.getText().toString());
                    } else {
                        Toast.makeText(this, getString(R.string.error_match_passwords), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.empty_filed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean checkInputData() {
        return Utils.checkEdiText(mEdtNewPassword1) && Utils.checkEdiText(mEdtNewPassword2);
    }

    private boolean isPasswordsMatch() {
        // Uses String.equals, so the match is exact and case-sensitive: "abc" and "abc " count as
        // different.
        return mEdtNewPassword1.getText().toString().equals(mEdtNewPassword2.getText().toString());
    }

    private void saveNewPassword(String password) {
        mProgressDialog.show();

        String token = PreferencesUtils.getToken(this);
        ApiController.saveNewPassword(token, password);
    }

    @Subscribe
    public void onNewPasswordInfoEvent(NewPasswordInfo data) {
        // A null payload counts as a failed save and leaves the screen open. In either case the
        // dialog is dismissed afterwards.
        if (data != null) {
            Toast.makeText(this, getString(R.string.success_save_password), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, getString(R.string.error_save_password), Toast.LENGTH_SHORT).show();
        }
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus delivers replies to this activity only while it is registered, from here until
        // onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
