/*
 * Shared base for Robolectric tests that drive the app against an in-process backend. Before each
 * test, startBackend points the app's API base URL at BackendServer and resets its data. start
 * launches activities and tracks their controllers so closeActivities can destroy them afterwards.
 * Since network replies are delivered on the main looper, waitFor idles that looper until a
 * condition holds. The other helpers build on start and waitFor to reproduce user flows: login,
 * the greeting screen, adding a car, and swipe-delete.
 */
package com.evviro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evviro.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evviro.ui.activity.AddCarActivity;
import com.evviro.ui.activity.GreetingActivity;
import com.evviro.ui.activity.LoginActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend replacement per JVM, its state reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;
    /**
     * Newest controller first, so closeActivities tears down the most recent screen before its
     * parents.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() {
        // The URL property must be set before an activity issues a request.
        System.setProperty("api.base_url", BackendServer.start());
        BackendServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: replies arrive there from the backend. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Polls for up to 10 seconds, idling the main looper before each check and sleeping 20 ms
        // between checks. A failing fail() is an Error, not an Exception, so it escapes the catch
        // unchanged. Exceptions from the condition or the sleep are rethrown as AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    protected static Intent next(final Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A left swipe on a row of a swipe-menu list, then a tap on the first item of the menu it opens. */
    protected static void swipeAndTapMenu(ListView list, int position) {
        // The short idle lets the list lay out its rows before a child view is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // getChildAt takes a visible-child index, so the adapter position is shifted by the first
        // visible position. The row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = list.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down 20 px from the right edge, two moves of 100 px each, and an up 200 px left of the
        // start, 10 ms apart, which opens the row's swipe menu.
        float[] xs = {x, x - 100, x - 200, x - 200};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        ArrayList<View> items = new ArrayList<>();
        // The menu's first item is found by its content description, "menu_item_0", within the
        // swiped row.
        row.findViewsWithText(items, "menu_item_0", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        items.get(0).performClick();
    }

    /** A row of the backend replacement's state by its id, e.g. stored("orders", 405). */
    protected static JsonObject stored(String table, long id) {
        for (JsonElement row : BackendServer.state().getAsJsonArray(table)) {
            if (row.getAsJsonObject().get("id").getAsLong() == id) return row.getAsJsonObject();
        }
        throw new AssertionError("no " + table + " " + id);
    }

    /** Adds a car through AddCarActivity: the brand and model at those spinner positions. */
    protected void addCar(Activity parent, int brand, int model, String plate) {
        parent.findViewById(R.id.btn_add_car).performClick();
        Intent intent = next(parent);
        AddCarActivity car = start(AddCarActivity.class, intent);
        Spinner models = car.findViewById(R.id.sp_model);
        // Waits until the brand spinner has 7 entries, meaning the backend's brand list has
        // loaded, before choosing positions.
        waitFor(() -> ((Spinner) car.findViewById(R.id.sp_brand)).getCount() == 7);
        select(car.findViewById(R.id.sp_brand), brand);
        select(models, model);
        ((EditText) car.findViewById(R.id.edt_gos_number)).setText(plate);
        car.findViewById(R.id.btn_add).performClick();
        // Robolectric does not send a finished child's result back to its parent, so the car
        // screen's result code and intent are handed to the parent by hand.
        shadowOf(parent).receiveResult(intent, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
    }

    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts an activity up to resumed; it is paused and destroyed after the test. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // As on a device, the screens that finished are paused and destroyed when another starts.
        for (ActivityController<?> finished : new ArrayList<>(controllers)) {
            if (finished.get().isFinishing()) {
                controllers.remove(finished);
                finished.pause().stop().destroy();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(0, controller);
        // setup() takes the activity through create, start and resume.
        return controller.setup().get();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                // A controller the test has already paused throws here, and the exception is
                // ignored so the other screens still get destroyed.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused by the test
            }
        }
    }

    /** Starts a screen with a token the backend refuses and waits for its load to fail. */
    protected <T extends Activity> T startRefused(Class<T> cls, Intent intent) {
        // The preference token is replaced before the screen starts, so its first request is
        // refused and the shared error toast shows.
        PreferencesUtils.setToken(context, "stale");
        T activity = start(cls, intent);
        waitFor(() -> context.getString(R.string.error_message).equals(toast()));
        return activity;
    }

    /** Logs in with the given pair on the login screen and presses the button. */
    protected LoginActivity login(String login, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.edt_login)).setText(login);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** The app's start with the seeded user: login, the greeting, then the main screen. */
    protected MainActivity signIn() {
        // Login opens the greeting screen. The wait until the name is shown means its data has
        // loaded. Idling for the splash timeout then lets it start MainActivity.
        GreetingActivity greeting = start(GreetingActivity.class, next(login("admin", "admin123")));
        waitFor(() -> text(greeting, R.id.tv_name).length() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_SCREEN_TIME_OUT));
        return start(MainActivity.class, next(greeting));
    }
}
