/*
 * Drives the services price list on the main screen through Robolectric and checks it. Each test
 * takes the MainActivity from signIn, opens the list, and then adds a service with
 * AddServiceActivity, edits one with EditingServiceActivity or deletes one through the list's
 * swipe menu. Rows are compared as "name from-to duration" strings built by rows. A changed list
 * is only seen after the test hands the screen's result to main with receiveResult and the list's
 * adapter has been replaced. Category rows in the add and edit screens are reached through row,
 * which scrolls and idles the main looper before each lookup.
 */
package com.evviro;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evviro.model.service.list.Datum;
import com.evviro.ui.activity.AddServiceActivity;
import com.evviro.ui.activity.EditingServiceActivity;
import com.evviro.ui.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTest {

    @Test
    public void listShowsEnabledServicesWithPriceRangeAndDuration() {
        ListView list = openPrices(signIn());

        // The three enabled services of the seeded data, in the order the list shows them.
        assertEquals(Arrays.asList("Мойка кузова 300-800 30", "Комплексная мойка 700-1300 60",
                "Химчистка салона 3000-5000 180"), rows(list));
    }

    @Test
    public void addServiceAppearsInList() {
        MainActivity main = signIn();
        ListView list = openPrices(main);
        Intent intent = openAdd(main);
        AddServiceActivity add = start(AddServiceActivity.class, intent);
        RecyclerView categories = categories(add);

        Spinner spinner = (Spinner) add.findViewById(R.id.sp_services);
        assertEquals(Arrays.asList("Полировка кузова", "Мойка двигателя", "Чернение шин"), offered(spinner));
        // Position 1 is "Мойка двигателя", the second name offered above, and that is the name the
        // last assertion looks for.
        spinner.setSelection(1);
        ((EditText) add.findViewById(R.id.edt_duration)).setText("40");
        // Row 0 keeps its tick and gets the 200-350 range, while rows 1 and 2 are unticked, so the
        // saved service has no prices for those two categories.
        price(categories, 0, "200", "350");
        tick(categories, 1, false);
        tick(categories, 2, false);
        add.findViewById(R.id.btn_add).performClick();
        // The result code is only read once the screen is finishing, which happens after the add
        // has gone through.
        waitFor(add::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The old adapter is kept so the wait below can tell that the list was reloaded, since a
        // reload sets a new adapter.
        ListAdapter before = list.getAdapter();
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != before);
        // Index 3 is the fourth row, right after the three seeded services.
        assertEquals("Мойка двигателя 200-350 40", rows(list).get(3));
    }

    @Test
    public void addWithoutCategoryShowsEmptyCategories() {
        MainActivity main = signIn();
        openPrices(main);
        AddServiceActivity add = start(AddServiceActivity.class, openAdd(main));
        RecyclerView categories = categories(add);
        ((EditText) add.findViewById(R.id.edt_duration)).setText("40");
        // Unticking all four category rows leaves no category, so Add is answered with the
        // empty-categories toast and the screen must stay open.
        for (int i = 0; i < 4; i++) tick(categories, i, false);
        add.findViewById(R.id.btn_add).performClick();

        assertEquals(context.getString(R.string.empty_categories), toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void refusedLoadsLeaveNoCategoryToAddOrEdit() {
        // With the loads refused the category list never fills, so both Add here and Edit below
        // answer with the empty-categories toast.
        AddServiceActivity add = startRefused(AddServiceActivity.class, null);
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(context.getString(R.string.empty_categories), toast());

        // The edit screen takes the chosen service as a JSON string in the selected_service extra.
        Intent intent = new Intent().putExtra("selected_service", "{\"enabled_service_id\":\"601\",\"service\":\"Мойка кузова\",\"time\":\"30\"}");
        EditingServiceActivity edit = startRefused(EditingServiceActivity.class, intent);
        edit.findViewById(R.id.btn_edit).performClick();
        assertEquals(context.getString(R.string.empty_categories), toast());
    }

    @Test
    public void editServiceShowsNewValuesInList() {
        MainActivity main = signIn();
        ListView list = openPrices(main);
        // Clicking row 0 opens the edit screen for "Мойка кузова", and its start intent is kept
        // for the receiveResult below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = next(main);
        EditingServiceActivity edit = start(EditingServiceActivity.class, intent);
        RecyclerView categories = categories(edit);

        assertEquals("Мойка кузова", text(edit, R.id.tv_name_service));
        assertEquals("30", text(edit, R.id.edt_duration));
        assertEquals("300", field(categories, 0, R.id.edt_price_from).getText().toString());
        // Category row 0 holds the lower bound and row 3 the upper one, which together make the
        // 300-800 shown in the list.
        assertEquals("800", field(categories, 3, R.id.edt_price_to).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_duration)).setText("45");
        price(categories, 0, "250", "400");
        edit.findViewById(R.id.btn_edit).performClick();
        waitFor(() -> context.getString(R.string.success_edit_service).equals(toast()));
        // Back closes the edit screen, and whatever result code it set is passed on to main
        // unchanged.
        edit.onBackPressed();

        ListAdapter before = list.getAdapter();
        shadowOf(main).receiveResult(intent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> list.getAdapter() != before);
        // The row now reads 250-800: category 0 starts at 250 while 800 still comes from another
        // category, which fits the list showing the lowest "from" and the highest "to" over the
        // categories.
        assertEquals("Мойка кузова 250-800 45", rows(list).get(0));
    }

    @Test
    public void deleteBySwipeRemovesServiceAndAddOffersItAgain() {
        MainActivity main = signIn();
        ListView list = openPrices(main);
        ListAdapter before = list.getAdapter();
        // Row 1 is "Комплексная мойка", and the old adapter is kept so the reload after the delete
        // can be awaited.
        swipeAndTapMenu(list, 1);
        waitFor(() -> list.getAdapter() != before);

        assertEquals(Arrays.asList("Мойка кузова 300-800 30", "Химчистка салона 3000-5000 180"), rows(list));
        AddServiceActivity add = start(AddServiceActivity.class, openAdd(main));
        categories(add);
        // The deleted service is offered again, as the first name in the add screen's spinner.
        assertEquals("Комплексная мойка", offered((Spinner) add.findViewById(R.id.sp_services)).get(0));
    }

    private static ListView openPrices(MainActivity main) {
        // The price icon switches the main screen to the services list, and a non-null adapter
        // means the first load has arrived.
        main.findViewById(R.id.img_am_cena).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_services);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Intent openAdd(MainActivity main) {
        // The floating button starts the add screen; the intent it was started with is returned
        // because receiveResult needs it later.
        main.findViewById(R.id.fab).performClick();
        return next(main);
    }

    /** Name, price range and duration of each row as shown, each scrolled into sight. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each position is selected and the looper idled for 50 ms so its row is laid out; the
        // child index is the position minus the first visible one, so position 7 with position 5
        // first on screen is child 2.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            rows.add(rowText(row, R.id.tv_service_name) + " " + rowText(row, R.id.tv_from_price) + "-"
                    + rowText(row, R.id.tv_to_price) + " " + rowText(row, R.id.tv_duration));
        }
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> offered(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> names = new ArrayList<>();
        // The spinner's items are Datum objects, and getService gives the name shown.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Datum) adapter.getItem(i)).getService());
        return names;
    }

    /** Waits for the category rows to arrive. */
    private static RecyclerView categories(Activity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_categ_price);
        // The adapter is only set once the categories have arrived.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    /** A category row's view, scrolled into sight and laid out. */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // scroll and idle above are needed.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText field(RecyclerView rv, int position, int id) {
        return (EditText) row(rv, position).findViewById(id);
    }

    private static void price(RecyclerView rv, int position, String from, String to) {
        field(rv, position, R.id.edt_price_from).setText(from);
        field(rv, position, R.id.edt_price_to).setText(to);
    }

    private static void tick(RecyclerView rv, int position, boolean checked) {
        ((CheckBox) row(rv, position).findViewById(R.id.ch_box)).setChecked(checked);
    }
}
