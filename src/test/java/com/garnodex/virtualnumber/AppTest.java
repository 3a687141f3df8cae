package com.garnodex.virtualnumber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Runs the app in Robolectric against the server stand-in, started on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;
    protected AppServer.Account demo;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so runs never clash on a fixed one. port()
        // reads the port actually bound. Each test gets a freshly seeded server, so purchases and
        // balance changes never carry over between tests.
        server = new AppServer(0);
        server.start();
        // This is the server's own account object. Tests change its balance and read its lists
        // directly to see what the app sent.
        demo = server.accounts.get("demo");
        // Main.URL_LOGIN is static and must point at this run's port before any activity posts.
        Main.URL_LOGIN = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as a device does. */
    protected static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the manifest has no launcher activity, the intent is null and this throws.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Logs in as the seeded user from the app's start and opens the Dashboard that Login starts. */
    protected Dashboard login() throws Exception {
        final Activity login = launch();
        type(login, R.id.username, "demo");
        type(login, R.id.password, "demo123");
        login.findViewById(R.id.login).performClick();
        // On success Login finishes itself and starts Dashboard. Robolectric only records that
        // start, so the Dashboard is built here from the recorded intent.
        waitFor(() -> login.isFinishing());
        return Robolectric.buildActivity(Dashboard.class, started()).setup().get();
    }

    /** Picks an item of the Dashboard's options menu and returns the screen it puts in place. */
    protected static Fragment open(Dashboard dashboard, int itemId) {
        // The menu is inflated by Dashboard itself, so the item ids are the ones it really offers.
        // idle() then runs the fragment change the item queues.
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        dashboard.onOptionsItemSelected(menu.findItem(itemId));
        idle();
        return screen(dashboard);
    }

    protected static Fragment screen(Dashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_dashboard);
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String error(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static String pref(String key) {
        // The file name must match the one the app writes its session to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SKYCALL", Context.MODE_PRIVATE).getString(key, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Volley's answers reach the main thread until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give about 10 s. The main looper is paused under Robolectric, so
        // answers only arrive when idle() runs.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the loop, so the test fails with "timed out" unless the condition
        // finally holds.
        assertTrue("timed out", condition.call());
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so two waits in a row need different texts.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list has this many rows. */
    protected static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The view that the list's adapter makes for this row. */
    protected static View row(ListView list, int position) {
        // A null convertView makes a fresh view. Its buttons carry the adapter's listeners, but it
        // is not the view the list shows.
        return list.getAdapter().getView(position, null, list);
    }
}
