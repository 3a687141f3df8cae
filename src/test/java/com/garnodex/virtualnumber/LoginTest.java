/*
 * Tests login, account creation and password reset, starting from the launched activity, against
 * an AppServer that AppTest starts fresh for each test. Each test therefore begins from the seeded
 * "demo" account. A click either shows a field error at once, for checks the screen makes itself,
 * or leads to a toast that the test waits for, for answers the server gives.
 */
package com.garnodex.virtualnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Log in, create an account and forgot password, from the app's start.
 */
public class LoginTest extends AppTest {

    @Test
    public void checksUsernameThenPasswordThenConnectionThenServer() throws Exception {
        Activity login = launch();
        EditText username = (EditText) login.findViewById(R.id.username);
        EditText password = (EditText) login.findViewById(R.id.password);
        // With both fields empty, only the username gets an error, so the password is checked only
        // after the username passes.
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter Username", username.getError().toString());
        assertNull(password.getError());
        type(login, R.id.username, "demo");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter Password", password.getError().toString());

        type(login, R.id.password, "wrong");
        // The active network is kept so it can be restored. Setting it to null makes the app
        // report no connection without sending anything.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.login).performClick();
        waitForToast("Please Check Internet Connection");
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, "wrong" reaches the server, which refuses it because it differs
        // from the seeded "demo123". The activity stays open and no token is stored.
        login.findViewById(R.id.login).performClick();
        waitForToast("Invalid Username or Password");
        assertFalse(login.isFinishing());
        assertNull(pref("token"));
    }

    @Test
    public void storesTheSessionAndOpensDashboard() throws Exception {
        Dashboard dashboard = login();
        // The token is the UUID the server made at this login. The seeded balance of 2500 cents is
        // formatted as "25.00", and the seed sets unread to 2.
        assertEquals(demo.token, pref("token"));
        assertEquals("demo", pref("username"));
        assertEquals("1", pref("login"));
        assertEquals("25.00", pref("balance"));
        assertEquals("2", pref("unread"));
        assertTrue(screen(dashboard) instanceof Home);
    }

    @Test
    public void createsAnAccountAndRefusesATakenUsername() throws Exception {
        launch().findViewById(R.id.createac).performClick();
        Activity create = Robolectric.buildActivity(Createac.class, started()).setup().get();
        EditText email = (EditText) create.findViewById(R.id.email);
        type(create, R.id.username, "demo");
        create.findViewById(R.id.button).performClick();
        assertEquals("Enter Email", email.getError().toString());
        type(create, R.id.email, "new@example.com");
        type(create, R.id.password, "secret");
        // "demo" already exists, so the server refuses it and the form stays open for another
        // username.
        create.findViewById(R.id.button).performClick();
        waitForToast("Username already taken");
        assertFalse(create.isFinishing());

        type(create, R.id.username, "newuser");
        create.findViewById(R.id.button).performClick();
        waitForToast("Account Created, please login");
        assertTrue(create.isFinishing());
        assertEquals("new@example.com", server.accounts.get("newuser").email);
    }

    @Test
    public void forgotPasswordAnswersFromTheEmail() throws Exception {
        launch().findViewById(R.id.textView2).performClick();
        Activity forgot = Robolectric.buildActivity(Forgot.class, started()).setup().get();
        forgot.findViewById(R.id.button).performClick();
        assertEquals("Enter Email", ((EditText) forgot.findViewById(R.id.email)).getError().toString());
        type(forgot, R.id.email, "nobody@example.com");
        // The server compares the email with every account, ignoring case. An unknown email is
        // refused, and a known one is echoed in the message.
        forgot.findViewById(R.id.button).performClick();
        waitForToast("No account with this email");
        type(forgot, R.id.email, "demo@example.com");
        forgot.findViewById(R.id.button).performClick();
        waitForToast("Password reset instructions were sent to demo@example.com");
    }
}
