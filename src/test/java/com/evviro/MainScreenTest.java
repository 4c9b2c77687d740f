/*
 * Exercises the main screen after sign-in: switching institution, incoming pushes, the new-order
 * dialog and logout. The push helper simulates each push by starting MyFirebaseMessagingService
 * with an intent carrying order extras. The tests then read preferences, the cached institution
 * JSON parsed with Gson, broadcast intents and posted notifications. The main looper is idled
 * wherever the UI change is posted rather than run at once, such as the badge and the dialog.
 */
package com.evviro;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evviro.firebase.MyFirebaseMessagingService;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.carwashinfo.CWData;
import com.evviro.ui.activity.LoginActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.ui.fragment.ClientsListFragment;
import com.evviro.ui.fragment.OrdersFragment;
import com.evviro.utils.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void switchingInstitutionMakesServiceStationCurrent() {
        MainActivity main = signIn();
        // Tapping the service-station icon makes institution 102 current; its post count, disabled
        // posts and balance go to preferences and the screen, and the orders fragment fills the
        // frame.
        main.findViewById(R.id.img_sto).performClick();

        assertEquals(102, PreferencesUtils.getCarWashId(context));
        assertEquals("2", PreferencesUtils.getPostsCount(context));
        assertEquals(PreferencesUtils.EMPTY_PREFERENCE, PreferencesUtils.getDisabledPosts(context));
        assertEquals("2500 RUB", text(main, R.id.tv_balance));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OrdersFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sto_children).getVisibility());

        // The clients item under the now-current station swaps in the client list and retitles the
        // toolbar.
        main.findViewById(R.id.img_sto_klienty).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ClientsListFragment);
        assertEquals(context.getString(R.string.clients), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void pushStoresCountsBroadcastsAndNotifies() {
        MainActivity main = signIn();
        // Type id "5" lands on institution 102: its new-order count goes from 0 to 1 and the app
        // badge becomes 1, while 101 keeps 0.
        push("413", "5");

        assertEquals(1, PreferencesUtils.getAppBadge(context));
        AllCarWashInfo info = new Gson().fromJson(PreferencesUtils.getAllCarWashInfo(context), AllCarWashInfo.class);
        Map<Long, Integer> counts = new HashMap<>();
        for (CWData data : info.getData()) counts.put(data.getId(), data.getNewOrdersCount());
        assertEquals(Integer.valueOf(1), counts.get(102L));
        assertEquals(Integer.valueOf(0), counts.get(101L));

        List<Intent> broadcasts = shadowOf(main.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since sign-in and earlier steps may already have
        // sent others.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("BROADCAST_ACTION_NEW_ORDER", broadcast.getAction());
        assertEquals("413", broadcast.getStringExtra("order id"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Новый заказ", shadowOf(notifications.get(0)).getContentTitle());
        assertEquals("Пост 1, 09:30", shadowOf(notifications.get(0)).getContentText());
        // The sound is a resource URI built from the package name and the raw resource id.
        assertEquals("android.resource://com.evviro/" + R.raw.notification, notifications.get(0).sound.toString());

        // Idling runs the posted badge update; the station badge then reads "1" and is hidden
        // again once the station is opened.
        shadowOf(getMainLooper()).idle();
        assertEquals("1", text(main, R.id.tv_sto_badge));
        main.findViewById(R.id.img_sto).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tv_sto_badge).getVisibility());

        push("414", null); // no type id: no count changes, the notification is still posted
        // Two notifications mean the second push is posted alongside the first, not in its place.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void dialogConfirmReachesBackendAndReloadsGrid() {
        MainActivity main = signIn();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_orders);
        waitFor(() -> grid.getAdapter() != null);
        // The adapter is kept so that the reload after confirming can be detected as a new adapter
        // instance.
        RecyclerView.Adapter before = grid.getAdapter();

        push("405", "1");
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the post and time taken from the push extras of order 405.
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_post)).getText().toString());
        assertEquals("09:30", ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();

        // Confirming is expected to replace the grid's adapter and to store status "1" for order
        // 405 on the backend.
        waitFor(() -> grid.getAdapter() != before);
        assertEquals("1", stored("orders", 405).get("order_status_id").getAsString());
    }

    @Test
    public void logoutClearsPreferencesAndNextStartShowsLogin() {
        MainActivity main = signIn();
        // The exit menu item finishes the main screen and empties the stored token.
        shadowOf(main).clickMenuItem(R.id.menu_exit);

        assertTrue(main.isFinishing());
        assertEquals(PreferencesUtils.EMPTY_PREFERENCE, PreferencesUtils.getToken(context));
        LoginActivity login = start(LoginActivity.class, null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());

        push("415", "1"); // a push after logout is still posted, and its tap opens the login
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Starting the main screen without a token forwards to the login screen.
        assertEquals(LoginActivity.class.getName(), next(start(MainActivity.class, null)).getComponent().getClassName());
    }

    /**
     * Every extra is fixed except the order id and the type id; a null typeId is put as a null
     * string extra. startCommand(0, 1) runs the start command with flags 0 and start id 1.
     */
    private void push(String orderId, String typeId) {
        Intent intent = new Intent(context, MyFirebaseMessagingService.class)
                .putExtra("title", "Новый заказ").putExtra("message", "Пост 1, 09:30")
                .putExtra("post_number", "1").putExtra("wash_date", "01-01-2030").putExtra("wash_time", "09:30")
                .putExtra("institution_name", "Мойка").putExtra("order_id", orderId)
                .putExtra("institution_type_id", typeId);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
