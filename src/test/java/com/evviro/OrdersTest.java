/*
 * Walks the orders grid and the booking screens against BackendServer, with the default time zone
 * shifted so the local clock reads one in the afternoon. Screens are chained by hand: open takes
 * the intent the current activity started, pauses that activity and starts the target, recording
 * the intent. close waits for the child to finish, hands its result to the parent under that
 * recorded intent and resumes the parent. cell finds a grid slot by its time label and reads the
 * grid from the shared main field, so it works only after a helper or test has signed in.
 */
package com.evviro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.evviro.backend.BackendServer;
import com.evviro.bus.BusProvider;
import com.evviro.model.orders.refuse.RefuseOrderInfo;
import com.evviro.network.ApiController;
import com.evviro.ui.activity.*;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.otto.Subscribe;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.*;
import java.util.*;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders. The time zone pins the local clock of app and backend to 13:xx: today's 09:00 is past,
 * its 15:00, 18:00, 20:00 orders are to come. Free future slots: tomorrow's grid. A tall screen
 * lays the grid out whole.
 */
@Config(qualifiers = "h2000dp")
public class OrdersTest extends AppTest {
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Each activity started through open, mapped to the intent that started it; close passes that
     * intent to receiveResult as the original request.
     */
    private final Map<Activity, Intent> intents = new HashMap<>();
    /**
     * Set by whichever test or helper signs in; cell and creation read it.
     */
    private MainActivity main;

    @Before
    public void atOnePm() {
        // The offset is 13 minus the current UTC hour, so the local hour becomes 13: at 08:xx UTC
        // the offset is +5, at 20:xx it is -7. Minutes are left alone, and the offset stays
        // between -10 and +13, inside ZoneOffset's range.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(13 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        // Reset before every test, because later assertions expect fixed ids such as 1000 for the
        // first order or client created.
        BackendServer.reset();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void gridShowsColouredSlotsAndSwitchesPost() {
        main = signIn();
        assertEquals(color(R.color.colorStatusConfirmed), cell("10:00:00").getCurrentTextColor()); // waits for the orders
        assertEquals("Пост 1", text(main, R.id.tv_post));
        // The first press moves to post 2, where 12:30 is unconfirmed; the second reaches a post
        // that hides the grid and shows the off icon.
        main.findViewById(R.id.img_next).performClick();
        assertEquals("Пост 2", text(main, R.id.tv_post));
        assertEquals(color(R.color.colorStatusNotConfirmed), cell("12:30:00").getCurrentTextColor());
        main.findViewById(R.id.img_next).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rv_orders).getVisibility());
        // getCreatedFromResId tells which resource the drawable was loaded from.
        assertEquals(R.mipmap.icon_post_off, shadowOf(((ImageView) main.findViewById(R.id.img_post)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void scrolledGridKeepsFreeSlotsUncoloured() {
        main = signIn();
        RecyclerView grid = main.findViewById(R.id.rv_orders);
        waitFor(() -> grid.getChildCount() > 0);
        // The first laid-out cell is not a booked time, so its colour serves as the free colour.
        int free = ((TextView) grid.getChildAt(0)).getCurrentTextColor();
        for (int i = 0; i < 40; i++) {
            // Twenty steps of 60 px down and then twenty back up recycle cells in both directions.
            grid.scrollBy(0, i < 20 ? 60 : -60);
            for (int j = 0; j < grid.getChildCount(); j++) {
                TextView cell = (TextView) grid.getChildAt(j);
                if (!cell.getText().toString().matches("(10|15|20):00:00")) assertEquals(free, cell.getCurrentTextColor());
            }
        }
    }

    @Test
    public void statusChangeReachesBackendAndRecoloursGrid() {
        OrderActivity order = orderScreen();
        ((Spinner) order.findViewById(R.id.sp_status)).setSelection(2);
        order.findViewById(R.id.btn_ok).performClick();
        // Handing the result to the main screen and resuming it is what makes the grid reload, so
        // the colour is waited for rather than read at once.
        close(main, order);
        assertEquals("2", stored("orders", 401).get("order_status_id").getAsString());
        waitFor(() -> cell("10:00:00").getCurrentTextColor() == color(R.color.colorStatusPerformed));
    }

    @Test
    public void locationScreenShowsClientDistanceAndMarkers() {
        ClientLocationActivity location = location(orderScreen());
        assertEquals("Иванов Иван Петрович", text(location, R.id.tv_name));
        assertEquals("Toyota, Camry", text(location, R.id.tv_car));
        // Time and distance are joined as "HH:mm, N м", with the distance in whole metres.
        assertEquals("10:00, 754 м", text(location, R.id.tv_time_distance));
        assertEquals(R.mipmap.icon_android, shadowOf(((ImageView) location.findViewById(R.id.img_source)).getDrawable()).getCreatedFromResId());
        // The main screen was paused when the order opened, so it is resumed before its 20:00 slot
        // is tapped.
        getInstrumentation().callActivityOnResume(main);
        cell("20:00:00").performClick();
        OrderActivity order = open(main, OrderActivity.class);
        waitFor(() -> text(order, R.id.tv_name).equals("Петрова Анна Сергеевна"));
        // The location screen for the 20:00 order shows that order's own distance, not the one
        // from the first.
        assertEquals("20:00, 1044 м", text(location(order), R.id.tv_time_distance));
    }

    @Test
    public void quickOrderBooksTomorrowsSlot() {
        OrderCreationActivity creation = creation();
        // Quick order needs no client; the note button submits it from tomorrow's free 12:00 slot.
        creation.findViewById(R.id.btn_quick_order).performClick();
        QuickOrderActivity quick = open(creation, QuickOrderActivity.class);
        quick.findViewById(R.id.btn_note).performClick();
        // Screens are closed in the reverse order they were opened, each result going to the
        // screen beneath it.
        close(creation, quick);
        close(main, creation);
        waitFor(() -> cell("12:00:00").getCurrentTextColor() == color(R.color.colorStatusConfirmed));
        // The first order created gets id 1000, and a quick order carries no client_id field.
        assertNull(stored("orders", 1000).get("client_id"));
    }

    @Test
    public void clientFromBaseBooksWithFilteredClientsCar() {
        OrderCreationActivity creation = creation();
        creation.findViewById(R.id.btn_client_from_db).performClick();
        ClientListFromDbActivity list = open(creation, ClientListFromDbActivity.class);
        RecyclerView clients = list.findViewById(R.id.rv_clients);
        // Four clients are listed unfiltered; the name filter then narrows them to one.
        waitFor(() -> clients.getChildCount() == 4);
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        FilterClientsActivity filter = open(list, FilterClientsActivity.class);
        // The category spinner's adapter shows the filter screen has loaded before the name is
        // typed.
        waitFor(() -> ((Spinner) filter.findViewById(R.id.sp_category)).getAdapter() != null);
        ((EditText) filter.findViewById(R.id.edt_name)).setText("Сидоров");
        filter.findViewById(R.id.btn_apply).performClick();
        close(list, filter);
        waitFor(() -> clients.getChildCount() == 1);
        clients.getAdapter().notifyDataSetChanged();
        clients.getChildAt(0).performClick(); // while laid out again: no row, nothing opens
        assertNull(shadowOf(list).peekNextStartedActivity());
        // Once layout has settled the row has a position again, so the same click now opens the
        // selected client.
        waitFor(() -> !clients.isLayoutRequested());
        clients.getChildAt(0).performClick();
        SelectedClientFromDbActivity selected = open(list, SelectedClientFromDbActivity.class);
        selected.findViewById(R.id.btn_select).performClick();
        ClientCarsActivity cars = open(selected, ClientCarsActivity.class);
        RecyclerView carList = cars.findViewById(R.id.rv_cars);
        waitFor(() -> carList.getChildCount() == 2);
        // The second of the client's two cars is picked; its id 305 ends up on the order.
        carList.getChildAt(1).performClick();
        close(selected, cars);
        selected.findViewById(R.id.btn_note).performClick();
        close(list, selected);
        close(creation, list);
        close(main, creation);
        assertEquals(203, stored("orders", 1000).get("client_id").getAsLong());
        assertEquals(305, stored("orders", 1000).get("client_car_id").getAsLong());
    }

    @Test
    public void newClientBooksTheSlotWithTheCarChosen() {
        OrderCreationActivity creation = creation();
        creation.findViewById(R.id.btn_new_client).performClick();
        AddClientActivity add = open(creation, AddClientActivity.class);
        ((EditText) add.findViewById(R.id.edt_name)).setText("Белова Ксения Игоревна");
        ((EditText) add.findViewById(R.id.edt_phone_number)).setText("79261234500");
        // The car added here becomes cars[0] of the new client record, checked below by its
        // car_model_id.
        addCar(add, 3, 0, "Р808РР77");
        add.findViewById(R.id.btn_add).performClick();
        close(creation, add);
        // After saving, the creation screen itself opens the selected-client screen for the new
        // client.
        SelectedClientFromDbActivity selected = open(creation, SelectedClientFromDbActivity.class);
        assertEquals("Белова Ксения Игоревна", text(selected, R.id.tv_name));
        selected.findViewById(R.id.btn_select).performClick();
        ClientCarsActivity cars = open(selected, ClientCarsActivity.class);
        RecyclerView carList = cars.findViewById(R.id.rv_cars);
        waitFor(() -> carList.getChildCount() == 1);
        carList.getChildAt(0).performClick();
        close(selected, cars);
        selected.findViewById(R.id.btn_note).performClick();
        close(creation, selected);
        close(main, creation);
        waitFor(() -> cell("12:00:00").getCurrentTextColor() == color(R.color.colorStatusConfirmed));
        // The new client is stored under id 1000, the first id handed out after the reset.
        JsonObject client = stored("clients", 1000), car = client.getAsJsonArray("cars").get(0).getAsJsonObject();
        assertEquals("Белова Ксения Игоревна", client.get("fio").getAsString());
        assertEquals(41, car.get("car_model_id").getAsLong());
        List<JsonElement> booked = new ArrayList<>();
        // All orders are scanned for client 1000, so a second booking for the same client would
        // fail the count of one.
        for (JsonElement order : BackendServer.state().getAsJsonArray("orders")) {
            if (new JsonPrimitive(1000).equals(order.getAsJsonObject().get("client_id"))) booked.add(order);
        }
        assertEquals(1, booked.size());
        assertEquals(car.get("id"), booked.get(0).getAsJsonObject().get("client_car_id"));
    }

    @Test
    public void nearestOrdersListBackendOrdersWithDistances() {
        assertNull(Utils.getCarWashLocation(context)); // nothing stored before the first login
        main = signIn();
        main.findViewById(R.id.img_btn_map).performClick();
        NearestOrdersActivity nearest = open(main, NearestOrdersActivity.class);
        ListView list = nearest.findViewById(R.id.lv_orders);
        // Three rows match today's orders still to come at 13:xx (15:00, 18:00, 20:00); the map
        // view's text reports the marker count.
        waitFor(() -> list.getChildCount() == 3 && text(nearest, R.id.map).contains("Маркеров: 3"));
        View row = list.getChildAt(0);
        assertEquals("Сидоров Алексей Николаевич", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The first row is the 15:00 order, shown with the same time and distance format as the
        // location screen.
        assertEquals("15:00, 1698 м", ((TextView) row.findViewById(R.id.tv_time_distance)).getText().toString());
    }

    @Test
    public void pastFreeSlotShowsToast() {
        main = signIn();
        // 09:00 is free but already past at 13:xx, so tapping it shows the toast and starts
        // nothing.
        cell("09:00:00").performClick();
        assertEquals(context.getString(R.string.error_time_add_order), toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView booked = cell("10:00:00");
        ((RecyclerView) main.findViewById(R.id.rv_orders)).getAdapter().notifyDataSetChanged();
        booked.performClick(); // while laid out again: no slot, nothing opens
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clientCarsArrivingBeforeTheScreenIsInFrontFillTheList() {
        // Logs in without the greeting, so no main screen exists and the cars screen is built on
        // its own.
        loggedIn();
        // Only created, not started: the car list is loaded while the screen is not yet in front.
        ActivityController<ClientCarsActivity> away = Robolectric.buildActivity(ClientCarsActivity.class,
                new Intent().putExtra("client_id", 203L)).create();
        RecyclerView carList = away.get().findViewById(R.id.rv_cars);
        waitFor(() -> carList.getAdapter() != null);
        away.start().resume().visible();
        waitFor(() -> carList.getChildCount() == 2);
        // The progress dialog shown for the load has been dismissed by the time the two cars are
        // listed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        carList.getAdapter().notifyDataSetChanged();
        carList.getChildAt(0).performClick(); // while laid out again: no car is picked
        assertFalse(away.get().isFinishing());
        // Built through a controller instead of the start helper, so the lifecycle is wound down
        // by hand.
        away.pause().stop().destroy();
    }

    @Test
    public void refuseOrderPostsRefusalAndOrderReadsBackRefused() {
        loggedIn();
        // A one-element array lets the anonymous listener hand back what it receives.
        RefuseOrderInfo[] got = new RefuseOrderInfo[1];
        // An Otto subscriber for RefuseOrderInfo, registered only while waiting for the reply to
        // refuseOrder.
        Object listener = new Object() {
            @Subscribe public void on(RefuseOrderInfo info) { got[0] = info; }
        };
        BusProvider.getInstance().register(listener);
        ApiController.refuseOrder(PreferencesUtils.getToken(context), 405);
        waitFor(() -> got[0] != null);
        BusProvider.getInstance().unregister(listener);
        // A refused order is read back with status id "4".
        assertEquals("4", stored("orders", 405).get("order_status_id").getAsString());
    }

    /** Logs in and waits for the token, without the greeting. */
    private void loggedIn() {
        login("admin", "admin123");
        // The token switches from the empty-preference marker once the login reply is stored.
        waitFor(() -> !PreferencesUtils.getToken(context).equals(PreferencesUtils.EMPTY_PREFERENCE));
    }

    /** Opens today's 10:00 order on post 1 from the grid. */
    private OrderActivity orderScreen() {
        main = signIn();
        cell("10:00:00").performClick();
        OrderActivity order = open(main, OrderActivity.class);
        // The order's client name shows that its details have loaded, not just that the screen has
        // started.
        waitFor(() -> text(order, R.id.tv_name).equals("Иванов Иван Петрович"));
        return order;
    }

    private ClientLocationActivity location(OrderActivity order) {
        shadowOf(order).clickMenuItem(R.id.menu_map);
        ClientLocationActivity location = open(order, ClientLocationActivity.class);
        // Two markers are expected, and the map view's text is the only sign that they are drawn.
        waitFor(() -> text(location, R.id.map).contains("Маркеров: 2"));
        return location;
    }

    /** Tomorrow's grid via the date picker, its free 12:00 slot on post 1 tapped. */
    private OrderCreationActivity creation() {
        main = signIn();
        // The lookup only waits for today's grid to be laid out before the date is changed.
        cell("09:00:00");
        main.findViewById(R.id.tv_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(1);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Day and month are zero-padded: day 5 of month 3 gives "05-03-" followed by the
        // four-digit year.
        String date = String.format("%02d-%02d-%d", day.getDayOfMonth(), day.getMonthValue(), day.getYear());
        waitFor(() -> text(main, R.id.tv_date).equals(date));
        cell("12:00:00").performClick();
        OrderCreationActivity creation = open(main, OrderCreationActivity.class);
        // The creation screen shows the slot's time without seconds.
        assertEquals("12:00", text(creation, R.id.tv_time));
        return creation;
    }

    /** Starts what `from` opened; `from` is paused beneath it. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = next(from);
        // Checking the target first makes a wrong screen fail here and not later on a missing
        // view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        getInstrumentation().callActivityOnPause(from);
        T activity = start(cls, intent);
        intents.put(activity, intent);
        return activity;
    }

    /** Waits for the child to finish, hands its result to the parent, resumes it. */
    private void close(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        // The result code and intent come from what the child set before finishing; the parent
        // only sees them through this call.
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        getInstrumentation().callActivityOnResume(parent);
    }

    /**
     * Only laid-out children are scanned, so a slot off screen raises the AssertionError; the tall
     * screen in the class config keeps the whole grid laid out.
     */
    private TextView cell(String time) {
        RecyclerView grid = main.findViewById(R.id.rv_orders);
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (cell.getText().toString().equals(time)) return cell;
        }
        throw new AssertionError("no slot " + time);
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }
}
