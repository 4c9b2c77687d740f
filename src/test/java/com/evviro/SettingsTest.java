/*
 * Checks the settings screen and the screens opened from it (balance, schedule, new password and
 * car brands). Saves are checked against the backend replacement, whose stored state
 * BackendServer.state() exposes as JSON. openSettings opens settings from the main screen's menu
 * and keeps its intent in settingsIntent, so a test can hand the result back to the main screen
 * with receiveResult. The screen size set on the class lets the category and brand lists lay out
 * every row. Because of that, getChildCount equals the row count and box can index rows directly.
 */
package com.evviro;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evviro.backend.BackendServer;
import com.evviro.ui.activity.BalanceActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.ui.activity.NewPasswordActivity;
import com.evviro.ui.activity.ScheduleActivity;
import com.evviro.ui.activity.SelectCarMarksActivity;
import com.evviro.ui.activity.SettingsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen, so that the categories list shows all its rows. */
@Config(qualifiers = "w411dp-h891dp")
public class SettingsTest extends AppTest {

    /**
     * Holds the intent of the settings screen opened last; receiveResult needs that intent to pair
     * the result with the request.
     */
    private Intent settingsIntent;

    /** Settings from the main screen's menu (request 13), loaded. */
    private SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // Settings must be started for a result with request code 13; this is checked before the
        // started intent is taken with next.
        assertEquals(13, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        settingsIntent = next(main);
        SettingsActivity settings = start(SettingsActivity.class, settingsIntent);
        ListView list = (ListView) settings.findViewById(R.id.lv_categories);
        // Four laid-out category rows mean the categories have loaded.
        waitFor(() -> list.getChildCount() == 4);
        return settings;
    }

    private static JsonObject carWash(int index) {
        // Index 0 is checked after saves made from the car-wash screen, and index 1 after saves
        // made once the main screen is switched with img_sto.
        return BackendServer.state().getAsJsonArray("car_washes").get(index).getAsJsonObject();
    }

    /** The ids the backend keeps, in any order. */
    private static Set<Integer> ids(JsonArray array) {
        // A TreeSet makes the comparison ignore the order and duplicates in the backend's array.
        Set<Integer> ids = new TreeSet<>();
        for (JsonElement id : array) ids.add(id.getAsInt());
        return ids;
    }

    private static CheckBox box(ViewGroup list, int row) {
        // getChildAt(row) is the given row only while every row is on screen, which the configured
        // screen size provides.
        return (CheckBox) list.getChildAt(row).findViewById(R.id.ch_box);
    }

    @Test
    public void savingClosedStatusAndCategoryShowsClosedAndHidesDisabledPostInMain() {
        MainActivity main = signIn();
        View grid = main.findViewById(R.id.rv_orders);
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        SettingsActivity settings = openSettings(main);
        ListView list = (ListView) settings.findViewById(R.id.lv_categories);
        SwitchCompat status = (SwitchCompat) settings.findViewById(R.id.sw_status);

        assertTrue(status.isChecked());
        assertEquals(context.getString(R.string.status_open), text(settings, R.id.tv_status));
        // Seeded state: the first three categories are ticked and the fourth is not.
        assertTrue(box(list, 0).isChecked() && box(list, 1).isChecked() && box(list, 2).isChecked());
        assertFalse(box(list, 3).isChecked());

        // The status text turns to closed as soon as the switch is clicked, before anything is
        // saved.
        status.performClick();
        assertEquals(context.getString(R.string.status_closed), text(settings, R.id.tv_status));
        box(list, 3).performClick();
        settings.findViewById(R.id.btn_save).performClick();
        waitFor(() -> context.getString(R.string.success_saving_setting).equals(toast()));

        // After saving the closed status, the car wash stores posts 1, 2 and 3 as disabled.
        assertEquals("[1,2,3]", carWash(0).get("disabled_posts").toString());
        // Ticking the fourth row adds category 4 to the defaults, giving 1 to 4.
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3, 4)), ids(carWash(0).getAsJsonArray("default_categories")));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The main screen only reacts once the result is handed over: the status text changes at
        // once, while the order grid is hidden later.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        assertEquals(context.getString(R.string.status_closed), text(main, R.id.tv_status));
        waitFor(() -> grid.getVisibility() == View.INVISIBLE);
        main.findViewById(R.id.img_sto).performClick(); // and back: the saved state stays
        main.findViewById(R.id.img_avtomoyka).performClick();
        assertEquals(context.getString(R.string.status_closed), text(main, R.id.tv_status));
    }

    @Test
    public void balanceShowsHowManyOrdersTheCreditPaysForPerType() {
        SettingsActivity settings = openSettings(signIn());
        // The balance button shows the credit before the balance screen is opened.
        assertEquals("Баланс: 1000", text(settings, R.id.btn_balance));

        settings.findViewById(R.id.btn_balance).performClick();
        BalanceActivity balance = start(BalanceActivity.class, next(settings));
        waitFor(() -> balance.findViewById(R.id.tv_car_wash).getVisibility() == View.VISIBLE);

        assertEquals("1000", text(balance, R.id.tv_balance));
        assertEquals("20", text(balance, R.id.tv_car_wash));
        assertEquals("5", text(balance, R.id.tv_sto));
        // No count is shown in tv_shin_mon: it stays GONE, unlike the car-wash and service-station
        // counts.
        assertEquals(View.GONE, balance.findViewById(R.id.tv_shin_mon).getVisibility());
    }

    @Test
    public void balanceArrivingBeforeTheScreenIsInFrontIsShown() {
        signIn();
        // The screen is only created, not started or resumed, so the balance arrives while the
        // screen is not in front; it is resumed only after its counts are visible.
        ActivityController<BalanceActivity> away = Robolectric.buildActivity(BalanceActivity.class).create();
        waitFor(() -> away.get().findViewById(R.id.tv_car_wash).getVisibility() == View.VISIBLE);
        away.start().resume();

        assertEquals("20", text(away.get(), R.id.tv_car_wash));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The controller is taken through the rest of the lifecycle so the activity is torn down.
        away.pause().stop().destroy();
    }

    private ScheduleActivity openSchedule(SettingsActivity settings) {
        settings.findViewById(R.id.btn_schedule).performClick();
        ScheduleActivity schedule = start(ScheduleActivity.class, next(settings));
        // A filled Monday field means the schedule has loaded.
        waitFor(() -> text(schedule, R.id.edt_monday).length() > 0);
        return schedule;
    }

    @Test
    public void scheduleAllDayButtonSavesTheWeekAndAnIncompleteDayIsRefused() {
        SettingsActivity settings = openSettings(signIn());
        ScheduleActivity schedule = openSchedule(settings);
        assertEquals("09:00-21:00", text(schedule, R.id.edt_monday));
        assertEquals("00:00-24:00", text(schedule, R.id.edt_sunday));
        // The tag "on" marks the all-day button of a day stored as 00:00-24:00.
        assertEquals("on", schedule.findViewById(R.id.btn_all_day_sunday).getTag());

        ((EditText) schedule.findViewById(R.id.edt_tuesday)).setText("10:0");
        // "10:0" is incomplete, so save is refused, and the backend keeps Tuesday (schedule index
        // 1) at 09:00-21:00.
        schedule.findViewById(R.id.btn_save).performClick();
        assertEquals(context.getString(R.string.schedule_is_no_full), toast());
        assertEquals("09:00-21:00", carWash(0).getAsJsonArray("schedule").get(1).getAsString());

        schedule.findViewById(R.id.btn_all_day_monday).performClick();
        // The all-day button puts the all_day_value text in Monday's field; after the save, the
        // reopened screen shows it as 00:00-24:00 with the button tagged "on".
        assertEquals(context.getString(R.string.all_day_value), text(schedule, R.id.edt_monday));
        ((EditText) schedule.findViewById(R.id.edt_tuesday)).setText("10:00-20:00");
        schedule.findViewById(R.id.btn_save).performClick();
        waitFor(() -> context.getString(R.string.update_schedule_success).equals(toast()));

        // A fresh screen loads from the backend, so its values show what was really saved.
        ScheduleActivity again = openSchedule(settings);
        assertEquals("00:00-24:00", text(again, R.id.edt_monday));
        assertEquals("on", again.findViewById(R.id.btn_all_day_monday).getTag());
        assertEquals("10:00-20:00", text(again, R.id.edt_tuesday));
    }

    @Test
    public void newPasswordIsNeededAtNextLoginAndMismatchIsRefused() {
        SettingsActivity settings = openSettings(signIn());
        settings.findViewById(R.id.btn_new_password).performClick();
        NewPasswordActivity password = start(NewPasswordActivity.class, next(settings));
        EditText first = (EditText) password.findViewById(R.id.edt_new_password_1);
        EditText second = (EditText) password.findViewById(R.id.edt_new_password_2);

        first.setText("secret1");
        second.setText("secret2");
        password.findViewById(R.id.btn_save).performClick();
        // Different entries are refused with a toast and the screen stays open.
        assertEquals(context.getString(R.string.error_match_passwords), toast());

        second.setText("secret1");
        password.findViewById(R.id.btn_save).performClick();
        waitFor(password::isFinishing);
        assertEquals(context.getString(R.string.success_save_password), toast());

        // After exit, the old password is refused with the error toast and no screen is started;
        // only the new password leads on.
        shadowOf(settings).clickMenuItem(R.id.menu_exit);
        Activity refused = login("admin", "admin123");
        waitFor(() -> context.getString(R.string.error_message).equals(toast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        next(login("admin", "secret1"));
    }

    @Test
    public void carBrandsButtonOnlyForServiceStationAndSavesChoice() {
        MainActivity main = signIn();
        SettingsActivity washSettings = openSettings(main);
        // The car-brands button is hidden on the car-wash settings.
        assertEquals(View.GONE, washSettings.findViewById(R.id.btn_select_car_marks).getVisibility());

        // img_sto switches the main screen to the service station, whose settings show the button.
        main.findViewById(R.id.img_sto).performClick();
        SettingsActivity settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_select_car_marks).getVisibility());
        settings.findViewById(R.id.btn_select_car_marks).performClick();
        SelectCarMarksActivity marks = start(SelectCarMarksActivity.class, next(settings));
        RecyclerView list = (RecyclerView) marks.findViewById(R.id.rv_car_marks);
        waitFor(() -> list.getChildCount() == 7);

        // Seeded ticks: only rows 0 and 4 of the seven.
        for (int i = 0; i < 7; i++) assertEquals(i == 0 || i == 4, box(list, i).isChecked());
        // Unticking row 0 and ticking row 1 leaves rows 1 and 4, which the backend stores as brand
        // ids 2 and 5.
        box(list, 0).performClick();
        box(list, 1).performClick();
        marks.findViewById(R.id.btn_save).performClick();
        waitFor(() -> context.getString(R.string.success_car_marks).equals(toast()));

        assertEquals(new TreeSet<>(Arrays.asList(2, 5)), ids(carWash(1).getAsJsonArray("supported_brands")));
    }

    @Test
    public void marksThatNeverLoadedAreNotSaved() {
        SelectCarMarksActivity marks = startRefused(SelectCarMarksActivity.class, null);
        marks.findViewById(R.id.btn_save).performClick();

        // With no brands loaded, pressing save leaves the latest dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
