/*
 * Walks the app's start-up once and prints the visible text of each screen; it asserts nothing and
 * is meant for looking at the output. It prints what BackendServer.start() returns, logs in with
 * the seeded credentials, waits for the greeting's name, and idles the looper through the splash
 * timeout so the greeting starts the main screen. Then it prints the drawer's status, balance, and
 * which service containers are shown.
 */
package com.evviro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evviro.backend.BackendServer;
import com.evviro.ui.activity.GreetingActivity;
import com.evviro.ui.activity.LoginActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.utils.Constants;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (mvn test -Dtest=StartApp): the backend replacement, the login screen, a
 * login with the seeded user, the greeting and the main screen, each screen printed as it shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Backend replacement: " + BackendServer.start());
        LoginActivity login = start(LoginActivity.class, null);
        print("Вход", login);
        ((EditText) login.findViewById(R.id.edt_login)).setText("admin");
        ((EditText) login.findViewById(R.id.edt_password)).setText("admin123");
        login.findViewById(R.id.btn_login).performClick();

        GreetingActivity greeting = start(GreetingActivity.class, next(login));
        waitFor(() -> text(greeting, R.id.tv_name).length() > 0);
        print("Приветствие", greeting);
        // Idling for SPLASH_SCREEN_TIME_OUT lets the greeting's delayed start of the main screen
        // run, which next(greeting) below needs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_SCREEN_TIME_OUT));

        MainActivity main = start(MainActivity.class, next(greeting));
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.rv_orders)).getChildCount() > 0);
        print("Главный экран", main);
        System.out.println("=== Меню (drawer)");
        System.out.println("  " + text(main, R.id.tv_status) + ", " + text(main, R.id.tv_balance));
        for (int id : new int[]{R.id.transitions_container_avtomoyka, R.id.transitions_container_shinomontage,
                R.id.transitions_container_sto, R.id.transitions_container_evakuator}) {
            System.out.println("  " + main.getResources().getResourceEntryName(id) + ": "
                    + (main.findViewById(id).getVisibility() == View.VISIBLE ? "показан" : "скрыт"));
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().replace('\n', ' ');
            // An empty field prints its hint in brackets; an empty field with no hint prints
            // nothing.
            if (text.isEmpty() && textView.getHint() != null) text = "[" + textView.getHint() + "]";
            if (!text.isEmpty()) System.out.println("  " + text);
        }
        // Children are visited depth-first in child order, so the output follows the layout tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
