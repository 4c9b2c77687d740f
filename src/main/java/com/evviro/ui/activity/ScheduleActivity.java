/*
 * Lets the user view and edit a weekly schedule using seven masked text fields, Monday to Sunday,
 * each paired with an "all day" button at the same list index. On creation it builds the views,
 * shows a progress dialog and requests the current schedule for the stored token and car wash id.
 * The result comes back as a bus event that fills the fields, and saving sends the field texts
 * once every field is complete. Each day's all-day state lives in its button's tag and is kept in
 * step with the field text. Because bus subscriptions exist only between onResume and onPause, the
 * handlers run only while the activity is in the foreground.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.schedule.list.Datum;
import com.evviro.model.schedule.list.ScheduleInfo;
import com.evviro.model.schedule.save.SetScheduleInfo;
import com.evviro.network.ApiController;
import com.evviro.utils.Constants;
import com.evviro.utils.CustomTextWatcher;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The button tag holds the all-day state. setAllDayValue writes it, and onClickAllDayButton
     * reads it to decide which way to toggle, so the colours only reflect it.
     */
    private static final String TAG_BUTTON_OFF = "off";
    private static final String TAG_BUTTON_ON = "on";

    /**
     * Both lists are ordered by weekday, with index 0 as Monday and 6 as Sunday. onClick, the
     * watchers, setSchedule and getScheduleList all depend on that shared order.
     */
    private List<MaskedEditText> scheduleEditTextList;
    private List<Button> scheduleButtons;

    private TextView mBtnCancel;
    private TextView mBtnSave;

    private Toolbar mToolbar;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        // initViews must run first because getScheduleInfo shows mProgressDialog, which initViews
        // creates.
        initViews();
        getScheduleInfo();
    }

    private void initViews() {
        initToolbar();
        initSchedule();
        // Must follow initSchedule, since it iterates the field list that initSchedule fills.
        setTextWatcher();
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnSave = (TextView) findViewById(R.id.btn_save);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        // One dialog serves both the fetch and the save; whichever result or error event arrives
        // dismisses it.
        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tittle_schedule));
        setSupportActionBar(mToolbar);
    }

    private void initSchedule() {
        scheduleEditTextList = new ArrayList<>();

        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_monday));
        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_tuesday));
        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_wednesday));
        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_thursday));
        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_friday));
        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_saturday));
        scheduleEditTextList.add((MaskedEditText) findViewById(R.id.edt_sunday));

        scheduleButtons = new ArrayList<>();

        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_monday));
        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_tuesday));
        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_wednesday));
        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_thursday));
        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_friday));
        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_saturday));
        scheduleButtons.add((Button) findViewById(R.id.btn_all_day_sunday));

        for (Button button : scheduleButtons) {
            button.setOnClickListener(this);
        }
    }

    private void setTextWatcher() {
        for (int i = 0; i < scheduleEditTextList.size(); i++) {
            // CustomTextWatcher(i) carries the field's index, read back through getPosition, so
            // each watcher knows which day it belongs to.
            scheduleEditTextList.get(i).addTextChangedListener(new CustomTextWatcher(i) {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rebuilds the text list and compares this day's text with the all-day string.
                    // If the user edits an all-day field by even one character, the text no longer
                    // matches and the day returns to the off colours and "off" tag.
                    if (getScheduleList().get(getPosition()).equals(getString(R.string.all_day_value))) {
                        setAllDayValue(getPosition(), true);
                    } else {
                        setAllDayValue(getPosition(), false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_save:
                setScheduleInfo();
                break;

            case R.id.btn_all_day_monday:
                onClickAllDayButton(0);
                break;

            case R.id.btn_all_day_tuesday:
                onClickAllDayButton(1);
                break;

            case R.id.btn_all_day_wednesday:
                onClickAllDayButton(2);
                break;

            case R.id.btn_all_day_thursday:
                onClickAllDayButton(3);
                break;

            case R.id.btn_all_day_friday:
                onClickAllDayButton(4);
                break;

            case R.id.btn_all_day_saturday:
                onClickAllDayButton(5);
                break;

            case R.id.btn_all_day_sunday:
                onClickAllDayButton(6);
                break;
        }
    }

    private void onClickAllDayButton(int buttonNumber) {
        // An "off" tag turns all day on and writes the all-day string into the field, which also
        // fires that field's watcher with the same result. An "on" tag only switches the state
        // off, leaving the all-day text in place until the user edits it.
        if (scheduleButtons.get(buttonNumber).getTag().equals(TAG_BUTTON_OFF)) {
            setAllDayValue(buttonNumber, true);
            scheduleEditTextList.get(buttonNumber).setText(getString(R.string.all_day_value));
        } else {
            setAllDayValue(buttonNumber, false);
        }
    }

    /**
     * Changes only colours and the tag and never touches the field text, so callers decide whether
     * the text must change.
     */
    private void setAllDayValue(int position, boolean isAllDay) {
        if (isAllDay) {
            scheduleEditTextList.get(position).setTextColor(ContextCompat.getColor(this, R.color.colorDivider));
            scheduleButtons.get(position).setTextColor(ContextCompat.getColor(this, R.color.selcetor_color_btn_all_day_on));
            scheduleButtons.get(position).setTag(TAG_BUTTON_ON);
        } else {
            scheduleEditTextList.get(position).setTextColor(ContextCompat.getColor(this, R.color.colorOrange));
            scheduleButtons.get(position).setTextColor(ContextCompat.getColor(this, R.color.selcetor_color_btn_all_day_off));
            scheduleButtons.get(position).setTag(TAG_BUTTON_OFF);
        }
    }


    private void getScheduleInfo() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        long carWashId = PreferencesUtils.getCarWashId(this);
        // Nothing is returned here; the answer arrives later as a ScheduleInfo or ErrorEvent on
        // the bus.
        ApiController.getSchedule(token, carWashId);

    }

    @Subscribe
    public void onScheduleInfoEvent(ScheduleInfo scheduleInfo) {
        setSchedule(scheduleInfo.getData());
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    /**
     * Days are applied by position, so the first entry fills Monday's field. setText already
     * triggers the watcher's check, and the explicit check below applies the same decision
     * directly.
     */
    private void setSchedule(List<Datum> days) {
        for (int i = 0; i < days.size(); i++) {
            scheduleEditTextList.get(i).setText(days.get(i).getTime());
            if (days.get(i).getTime().equals(getString(R.string.all_day_value))) {
                setAllDayValue(i, true);
            } else {
                setAllDayValue(i, false);
            }
        }
    }

    private void setScheduleInfo() {
        // Validation happens before anything is sent, so an incomplete week never shows the dialog
        // or reaches the network.
        if (isScheduleFull()) {
            mProgressDialog.show();
            String token = PreferencesUtils.getToken(this);
            long carWashId = PreferencesUtils.getCarWashId(this);

            // Sends each field's displayed text, mask characters included, in Monday-to-Sunday
            // order rather than the unmasked digits.
            ApiController.setSchedule(token, carWashId, getScheduleList());
        } else {
            Toast.makeText(this, getString(R.string.schedule_is_no_full), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onSetScheduleInfoEvent(SetScheduleInfo setScheduleInfo) {
        // On success the activity stays open and only the dialog is closed.
        Toast.makeText(this, getString(R.string.update_schedule_success), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    // Every day must have all 8 masked digits filled in
    private boolean isScheduleFull() {
        boolean isFullSchedule = true;
        for (MaskedEditText field : scheduleEditTextList) {
            if (field.getUnmaskedText().length() != Constants.SCHEDULE_NUMBER_OF_UNMASKED_CHARACTERS) {
                isFullSchedule = false;
                break;
            }
        }
        return isFullSchedule;
    }

    /**
     * Builds a new list on each call from the fields' current display text, in weekday order.
     */
    private ArrayList<String> getScheduleList() {
        ArrayList<String> schedule = new ArrayList<>();
        for (MaskedEditText editText : scheduleEditTextList) {
            schedule.add(editText.getText().toString());
        }
        return schedule;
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
