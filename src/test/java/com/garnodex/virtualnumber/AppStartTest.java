/*
 * Starts the app as the test host does and checks the Login screen, its links to Forgot and
 * Createac, and that Dashboard maps each menu item to its screen. The last test makes requests
 * from several screens, leaves each for Home before its answer comes, and checks that the app
 * keeps running and the answers still take effect. The print helper writes the launched screen's
 * view tree to standard output.
 */
package com.garnodex.virtualnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: the host creates MainApplication and the launcher activity. The README's start
 * command runs {@link #startsToLogin}, which prints what the screen shows.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startsToLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Activity screen = launch();
        // Printed before the assertions, so the tree is shown even when one of them fails.
        System.out.println("Started " + screen.getClass().getSimpleName() + ", titled \"" + screen.getTitle() + "\":");
        print(screen.findViewById(android.R.id.content), "  ");
        assertTrue(screen instanceof Login);
        assertTrue(screen.findViewById(R.id.username) instanceof EditText);
        assertTrue(screen.findViewById(R.id.password) instanceof EditText);
        assertEquals("Login", ((Button) screen.findViewById(R.id.login)).getText().toString());
        assertTrue(screen.findViewById(R.id.createac) instanceof Button);
    }

    /**
     * Walks the tree depth first, indenting each child two spaces more than its parent. A TextView
     * line adds its text in quotes and, when a hint is set, the hint in brackets; Buttons and
     * EditTexts are TextViews, so they print their text too.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " (" + text.getHint() + ")" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void loginOpensForgotAndCreateAccount() throws Exception {
        Activity login = launch();
        // Each click must start the named activity, checked through the class name of the intent
        // that started() returns.
        login.findViewById(R.id.textView2).performClick();
        assertEquals(Forgot.class.getName(), started().getComponent().getClassName());
        login.findViewById(R.id.createac).performClick();
        assertEquals(Createac.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void dashboardOpensHomeFirstAndMenuOpensEachScreen() throws Exception {
        // Built directly rather than through login, so Home opening first depends on Dashboard
        // alone.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(screen(dashboard) instanceof Home);
        assertEquals("Home", dashboard.getSupportActionBar().getTitle());
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        // The menu must list exactly eight items in this order, since the loop pairs item i with
        // screens[i] and also compares each item's title.
        Class<?>[] screens = {Home.class, Inbox.class, Sendsms.class, virtualnumber.class, Realnumber.class,
                Numberlist.class, History.class, SupportTic.class};
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertEquals(screens[i], open(dashboard, menu.getItem(i).getItemId()).getClass());
            assertEquals(menu.getItem(i).getTitle(), dashboard.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void messageshowShowsItsLayout() {
        Activity messageshow = Robolectric.buildActivity(Messageshow.class).setup().get();
        assertNotNull(messageshow.findViewById(R.id.messageshow));
    }

    /** Each screen is left for Home while the server holds its answer, which then arrives. */
    @Test
    public void screensLeftBeforeTheirAnswerKeepTheAppRunning() throws Exception {
        final Dashboard dashboard = login();
        leave(dashboard, () -> open(dashboard, R.id.nav_inbox));
        leave(dashboard, () -> open(dashboard, R.id.nav_numberlist));
        leave(dashboard, () -> {
            View realnumber = open(dashboard, R.id.nav_realnumber).getView();
            ((Spinner) realnumber.findViewById(R.id.spiner)).setSelection(3);
            realnumber.findViewById(R.id.button).performClick();
        });
        leave(dashboard, () -> {
            View sms = open(dashboard, R.id.nav_sendsms).getView();
            type(sms, R.id.number, "+15550001");
            type(sms, R.id.sendid, "SHOP");
            type(sms, R.id.message, "Hello");
            sms.findViewById(R.id.button).performClick();
        });
        // The stored balance is read only after every left screen's answer has been handled.
        assertEquals("24.95", pref("balance"));
        ListView tickets = (ListView) open(dashboard, R.id.nav_support).getView().findViewById(R.id.numberitem);
        waitForRows(tickets, 2);
        // The new-ticket button swaps in the form, which is read only after idle() lets that
        // change run.
        screen(dashboard).getView().findViewById(R.id.newcreate).performClick();
        idle();
        final View form = screen(dashboard).getView();
        type(form, R.id.subject, "Billing");
        type(form, R.id.message, "Charged twice");
        leave(dashboard, () -> form.findViewById(R.id.sendnow).performClick());
        // The ticket sent from the left form must come first in the server's ticket list.
        assertEquals("Billing", demo.tickets.get(0).get("SUBJECT"));
    }

    /** Makes the request while the server is held, opens Home, then lets the answer arrive. */
    private void leave(Dashboard dashboard, Runnable request) throws Exception {
        final Dialog pd;
        // The request and the switch to Home both happen while this thread holds server's monitor.
        // The dialog is captured before Home opens so the wait below can see it close once the
        // lock is released.
        synchronized (server) {
            request.run();
            pd = ShadowDialog.getLatestDialog();
            open(dashboard, R.id.nav_home);
        }
        // The dialog closing shows the answer was handled by a screen that was already left.
        waitFor(() -> !pd.isShowing());
    }
}
