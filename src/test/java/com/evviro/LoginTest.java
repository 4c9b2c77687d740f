/*
 * Drives sign-in through Robolectric and checks where each outcome leaves the user. The tests feed
 * a Firebase token intent to the messaging service and log in with valid, wrong or
 * institution-less credentials, or start from a stored token. They then inspect the next started
 * activity, the toast, the stored preference token and the backend's saved records. The valid path
 * runs through the greeting to the main screen, and every refused path ends on the error toast
 * with nothing further started.
 */
package com.evviro;

import android.content.Intent;
import android.view.View;

import com.evviro.firebase.MyFirebaseMessagingService;
import com.evviro.ui.activity.GreetingActivity;
import com.evviro.ui.activity.LoginActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensGreetingThenMainWithOrders() {
        // The token arrives before signing in, so the login can pass it on; the last assertion
        // expects it saved on user 1 as device_token.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-device-42");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        MainActivity main = signIn();

        // The three institution containers follow the signed-in account: car wash and service
        // station are shown, tyre fitting is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.transitions_container_avtomoyka).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.transitions_container_sto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.transitions_container_shinomontage).getVisibility());
        assertEquals("1000 RUB", text(main, R.id.tv_balance));
        assertEquals(context.getString(R.string.status_open), text(main, R.id.tv_status));
        assertEquals(context.getString(R.string.orders), ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertFalse(PreferencesUtils.getToken(context).equals(PreferencesUtils.EMPTY_PREFERENCE));
        assertEquals("fcm-device-42", stored("users", 1).get("device_token").getAsString());
    }

    @Test
    public void accountWithoutInstitutionsClosesTheGreeting() {
        // The greeting is started with the intent the login screen sent next; with no institutions
        // on the account it finishes itself instead of opening the main screen.
        GreetingActivity greeting = start(GreetingActivity.class, next(login("novice", "novice123")));
        waitFor(greeting::isFinishing);

        assertEquals(context.getString(R.string.error_message), toast());
        assertNull(shadowOf(greeting).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerError() {
        LoginActivity activity = login("admin", "wrong");
        waitFor(() -> toast() != null);

        assertEquals(context.getString(R.string.error_message), toast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login leaves no token, so getToken still returns the empty-preference marker.
        assertEquals(PreferencesUtils.EMPTY_PREFERENCE, PreferencesUtils.getToken(context));
    }

    @Test
    public void greetingClosesOnRefusedToken() {
        // The stale token makes the login screen hand straight on to the greeting, which
        // next(activity) picks up without any typing.
        PreferencesUtils.setToken(context, "stale");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
        GreetingActivity greeting = start(GreetingActivity.class, next(activity));
        waitFor(greeting::isFinishing);

        assertEquals(context.getString(R.string.error_message), toast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(greeting).getNextStartedActivity());
        // A fresh login screen afterwards opens nothing and shows its button, so the refused token
        // no longer skips the form.
        LoginActivity next = start(LoginActivity.class, null);
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(View.VISIBLE, next.findViewById(R.id.btn_login).getVisibility());
    }
}
