/*
 * Robolectric tests of the clients section, each run against a fresh backend state. Most tests
 * sign in through openClients and operate the client screens that MainActivity opens. They feed
 * each child's result back with returnResult, then check both the list shown and the rows stored
 * by BackendServer. IDs such as 201, 202 and 203, the spinner counts, and the expected ids and
 * values come from the backend's seeded data.
 */
package com.evviro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evviro.backend.BackendServer;
import com.evviro.model.clients.list.Datum;
import com.evviro.ui.activity.AddCarActivity;
import com.evviro.ui.activity.AddClientActivity;
import com.evviro.ui.activity.ClientOrdersActivity;
import com.evviro.ui.activity.FilterClientsActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.ui.activity.SelectedClientActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientsTest extends AppTest {
    /**
     * Set by openClients; the clients list and its child screens hang off this activity.
     */
    private MainActivity main;

    @Test
    public void listShowsClientsAndSwipeDeletesOne() {
        ListView list = openClients();
        getInstrumentation().callActivityOnPause(main); // paused, not stopped: the list stays registered once
        getInstrumentation().callActivityOnResume(main);
        // Names are read from the adapter's items, so rows that are off screen are checked too.
        assertEquals(asList("Иванов Иван Петрович", "Петрова Анна Сергеевна", "Сидоров Алексей Николаевич",
                "Кузнецова Мария Игоревна"), names(list));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child 1 is the second client's row. Its id, phone, amount spent and order and reject
        // counts are read as displayed.
        View row = list.getChildAt(1);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_user_id, R.id.tv_phone, R.id.tv_spent, R.id.tv_orders_count, R.id.tv_rejects_count}) {
            shown.add(((TextView) row.findViewById(id)).getText().toString());
        }
        assertEquals(asList("# 1002", "+79031112233", "3500", "3", "0"), shown);

        // Swipe-deleting row 1 must remove it from the list after the reload and mark the stored
        // client 202 as deleted, not erase it.
        swipeAndTapMenu(list, 1);
        waitFor(() -> names(list).size() == 3);

        assertFalse(names(list).contains("Петрова Анна Сергеевна"));
        assertTrue(stored("clients", 202).get("deleted").getAsBoolean());
    }

    @Test
    public void filterShowsOnlyMatchingClients() {
        ListView list = openClients();
        FilterClientsActivity filter = start(FilterClientsActivity.class, menu(R.id.menu_filter));
        Spinner brand = filter.findViewById(R.id.sp_brand), model = filter.findViewById(R.id.sp_model);
        waitFor(() -> ((Spinner) filter.findViewById(R.id.sp_category)).getCount() == 5);
        ((EditText) filter.findViewById(R.id.edt_phone_number)).setText("7916");
        select(brand, 1);
        // Waits for the models of the chosen brand to load (4 entries) before selecting one.
        waitFor(() -> model.getCount() == 4);
        select(model, 2);
        filter.findViewById(R.id.btn_apply).performClick();

        Map<String, Object> expected = new HashMap<>();
        expected.put("phone", "+7916");
        expected.put("brand_id", "1");
        expected.put("model_id", "12");
        // The filter screen passes its choices back as a serializable map under "filter_hash_map",
        // with ids as strings. Only after MainActivity receives that map does the list narrow to
        // one client.
        assertEquals(expected, shadowOf(filter).getResultIntent().getSerializableExtra("filter_hash_map"));
        returnResult(filter);
        waitFor(() -> names(list).size() == 1);
        assertEquals("Иванов Иван Петрович", names(list).get(0));
    }

    @Test
    public void emptyFilterShowsToast() {
        openClients();
        FilterClientsActivity filter = start(FilterClientsActivity.class, menu(R.id.menu_filter));
        waitFor(() -> ((Spinner) filter.findViewById(R.id.sp_category)).getCount() == 5);
        // Applying with every field empty shows a toast and keeps the screen open, so nothing is
        // returned.
        filter.findViewById(R.id.btn_apply).performClick();

        assertEquals(context.getString(R.string.empty_filter_fields), toast());
        assertFalse(filter.isFinishing());
    }

    @Test
    public void addClientWithCar() {
        ListView list = openClients();
        main.findViewById(R.id.fab).performClick();
        AddClientActivity add = start(AddClientActivity.class, shadowOf(main).getNextStartedActivity());
        // Saving with empty fields is refused with the empty-field toast.
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(context.getString(R.string.empty_filed), toast());

        ((EditText) add.findViewById(R.id.edt_name)).setText("Орлов Пётр");
        ((EditText) add.findViewById(R.id.edt_phone_number)).setText("79990001122");
        add.findViewById(R.id.btn_add_car).performClick();
        AddCarActivity noModels = start(AddCarActivity.class, next(add));
        Spinner brands = noModels.findViewById(R.id.sp_brand);
        waitFor(() -> brands.getCount() == 7);
        // Position 6 is a brand with no models. Adding a car with it is refused with the same
        // empty-field toast, and the screen is then closed by hand.
        select(brands, 6); // a brand with no models yet
        ((EditText) noModels.findViewById(R.id.edt_gos_number)).setText("А001АА77");
        noModels.findViewById(R.id.btn_add).performClick();
        assertEquals(context.getString(R.string.empty_filed), toast());
        noModels.finish();
        addCar(add, 2, 1, "К777КК77");
        addCar(add, 0, 0, "Т001ТТ77");
        ListView cars = add.findViewById(R.id.lv_cars);
        // Two cars are added and the first is swiped away. The client is saved with one car, and
        // the stored client must hold only the remaining car, with model id 11.
        swipeAndTapMenu(cars, 0);
        assertEquals(1, cars.getAdapter().getCount());
        add.findViewById(R.id.btn_add).performClick();
        // The add screen finishes only after the backend has accepted the client.
        waitFor(add::isFinishing);

        returnResult(add);
        waitFor(() -> names(list).contains("Орлов Пётр"));
        JsonObject added = null;
        for (JsonElement c : BackendServer.state().getAsJsonArray("clients")) {
            if (c.getAsJsonObject().get("fio").getAsString().equals("Орлов Пётр")) added = c.getAsJsonObject();
        }
        assertEquals("+79990001122", added.get("phone").getAsString());
        assertEquals(1, added.getAsJsonArray("cars").size());
        JsonObject car = added.getAsJsonArray("cars").get(0).getAsJsonObject();
        assertEquals("Т001ТТ77", car.get("gos_number").getAsString());
        assertEquals(11, car.get("car_model_id").getAsLong());
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the cars list under the client's fields
    public void editClientAddingAndDeletingCars() {
        ListView list = openClients();
        SelectedClientActivity selected = openClient(list, 2);
        ListView cars = selected.findViewById(R.id.lv_cars);
        assertEquals("Сидоров Алексей Николаевич", text(selected, R.id.edt_name));
        assertEquals("700", text(selected, R.id.tv_spent));
        ((EditText) selected.findViewById(R.id.edt_name)).setText("Сидоров Алексей");
        addCar(selected, 4, 0, "Х555ХХ77");
        // Lets the cars list lay out the new row before the swipe.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        swipeAndTapMenu(cars, 0);
        assertEquals(2, cars.getAdapter().getCount());
        selected.findViewById(R.id.btn_save).performClick();
        waitFor(selected::isFinishing);

        // The success toast and the finishing screen are checked before the result goes back and
        // the renamed client shows in the list.
        assertEquals(context.getString(R.string.update_client_success), toast());
        returnResult(selected);
        waitFor(() -> names(list).contains("Сидоров Алексей"));
        List<String> plates = new ArrayList<>();
        for (JsonElement car : stored("clients", 203).getAsJsonArray("cars")) {
            if (!car.getAsJsonObject().get("deleted").getAsBoolean()) plates.add(car.getAsJsonObject().get("gos_number").getAsString());
        }
        assertEquals(asList("Н654УУ50", "Х555ХХ77"), plates);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void editClientKeepsBusyCarWithWarning() {
        SelectedClientActivity selected = openClient(openClients(), 0);
        ListView cars = selected.findViewById(R.id.lv_cars);
        // The car added here is swiped away before saving, so the backend must never receive it.
        addCar(selected, 4, 0, "Т777ТТ77"); // added, then swiped away: never sent
        // setSelection scrolls the row on screen, since swipeAndTapMenu can only reach visible
        // rows.
        cars.setSelection(2);
        swipeAndTapMenu(cars, 2);
        cars.setSelection(0);
        swipeAndTapMenu(cars, 0);
        selected.findViewById(R.id.btn_save).performClick();
        waitFor(selected::isFinishing);

        // Client 201's first car is refused for deletion. The save still goes through with a
        // warning toast, and that car stays stored and not deleted. Only two cars are stored,
        // which shows the added-then-removed one was not sent.
        assertEquals(context.getString(R.string.update_client_without_deleting_car), toast());
        assertFalse(stored("clients", 201).getAsJsonArray("cars").get(0).getAsJsonObject().get("deleted").getAsBoolean());
        assertEquals(2, stored("clients", 201).getAsJsonArray("cars").size());
    }

    @Test
    public void clientThatNeverLoadedIsNotSaved() {
        SelectedClientActivity selected = startRefused(SelectedClientActivity.class, new Intent().putExtra("client_id", 201L));
        ((EditText) selected.findViewById(R.id.edt_name)).setText("Иванов Иван");
        ((EditText) selected.findViewById(R.id.edt_phone_number)).setText("+79161234567");
        // Clears the load failure's toast, so the one checked below can only come from pressing
        // save.
        ShadowToast.reset();
        selected.findViewById(R.id.btn_save).performClick();

        assertEquals(context.getString(R.string.error_message), toast());
        // A client that never loaded is not sent. The error toast shows and the screen stays open.
        assertFalse(selected.isFinishing());
    }

    @Test
    public void clientOrdersWithinPeriod() {
        SelectedClientActivity selected = openClient(openClients(), 0);
        shadowOf(selected).clickMenuItem(R.id.menu_orders);
        ClientOrdersActivity orders = start(ClientOrdersActivity.class, next(selected));
        RecyclerView rv = orders.findViewById(R.id.rv_orders);
        // Client 201 has three orders before any date filter is set.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        // Binds position 2 into the holder that showed position 1. A row reused for an order with
        // no services must show an empty services text, not the previous order's.
        rv.getAdapter().bindViewHolder(row, 2); // a row reused for tomorrow's order, which has no services
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_services)).getText().toString());

        // Setting today as the start drops one order, and setting today as the end drops another,
        // leaving today's single order for the field check.
        pickDate(orders, R.id.tv_date_from, LocalDate.now());
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        pickDate(orders, R.id.tv_date_to, LocalDate.now());
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_car, R.id.tv_gos_number, R.id.tv_services, R.id.tv_time, R.id.tv_price}) {
            shown.add(((TextView) rv.getChildAt(0).findViewById(id)).getText().toString());
        }
        assertEquals(asList("Toyota, Camry", "А123ВС77", "Мойка кузова\nЧернение шин", "10:00", "900"), shown);
    }

    private ListView openClients() {
        main = signIn();
        main.findViewById(R.id.img_am_klienty).performClick();
        ListView list = main.findViewById(R.id.lv_clients);
        // The list counts as loaded once its adapter has at least one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Datum) list.getAdapter().getItem(i)).getFio());
        return names;
    }

    private Intent menu(int id) {
        shadowOf(main).clickMenuItem(id);
        // Clicks an options item and returns the Intent that MainActivity started.
        return shadowOf(main).getNextStartedActivity();
    }

    private SelectedClientActivity openClient(ListView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // The row's position is also passed as its id. The selected screen counts as loaded once
        // the name field is filled.
        list.performItemClick(list.getChildAt(position), position, position);
        SelectedClientActivity selected = start(SelectedClientActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> text(selected, R.id.edt_name).length() > 0);
        return selected;
    }

    /** Hands the result a child screen of the clients section set back to MainActivity. */
    private void returnResult(Activity child) {
        // The child's own starting Intent is what receiveResult matches against the request that
        // started it.
        Intent started = child.getIntent();
        shadowOf(main).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void pickDate(ClientOrdersActivity orders, int label, LocalDate date) {
        orders.findViewById(label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.findViewById(R.id.btn_ok).performClick();
    }
}
