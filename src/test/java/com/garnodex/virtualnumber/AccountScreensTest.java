/*
 * Logs in through the shared test base, then drives the dashboard's menu and checks what Home,
 * Inbox and History render from the demo server's data. Some tests change the demo state before
 * opening a screen, so the expected values follow from that change. Waits poll until the
 * asynchronous answers land in stored preferences, toasts or list rows.
 */
package com.garnodex.virtualnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Home, Inbox and History, reached from the app's start.
 */
public class AccountScreensTest extends AppTest {

    @Test
    public void homeShowsTilesRefreshesTheCacheAndItsSmsTileOpensInbox() throws Exception {
        Dashboard dashboard = login();
        View home = screen(dashboard).getView();
        assertEquals("$25.00", text(home, R.id.mainbalance));
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        // Passing no recycled view makes the adapter build a fresh tile for each assertion.
        View balance = grid.getAdapter().getView(0, null, grid);
        assertEquals("Account Balance", text(balance, R.id.nametext));
        assertEquals("$25.00", text(balance, R.id.valuetext));
        // The balance tile hides its badge, while the SMS tile shows one with the unread count of
        // 2.
        assertEquals(View.INVISIBLE, balance.findViewById(R.id.badgeinfo).getVisibility());
        View sms = grid.getAdapter().getView(1, null, grid);
        assertEquals("3", text(sms, R.id.valuetext));
        assertEquals(View.VISIBLE, sms.findViewById(R.id.badgeinfo).getVisibility());
        assertEquals("2", text(sms, R.id.badgetext));
        assertEquals(R.drawable.inboxhome, shadowOf(((ImageView) sms.findViewById(R.id.logview)).getDrawable()).getCreatedFromResId());
        assertEquals("1", text(grid.getAdapter().getView(2, null, grid), R.id.valuetext));

        // A server balance of 3000 is expected to appear as "30.00" once Home reloads, so the
        // stored value is the server's divided by 100.
        demo.balance = 3000;
        open(dashboard, R.id.nav_home);
        waitFor(() -> "30.00".equals(pref("balance")));

        grid = (GridView) screen(dashboard).getView().findViewById(R.id.gridview);
        // Clicking the tile at index 1 must switch the dashboard to Inbox and set that title.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        idle();
        assertTrue(screen(dashboard) instanceof Inbox);
        assertEquals("Inbox", dashboard.getSupportActionBar().getTitle());
    }

    @Test
    public void inboxListsMessagesAndResetsUnread() throws Exception {
        Dashboard dashboard = login();
        ListView list = (ListView) open(dashboard, R.id.nav_inbox).getView().findViewById(R.id.inboxlist);
        waitForRows(list, 3);
        View first = row(list, 0);
        assertEquals("BANK", text(first, R.id.sender));
        assertEquals("2026-11-03 09:12", text(first, R.id.date));
        assertEquals("Your code is 4821", text(first, R.id.message));
        // Opening the list sets the stored unread count to "0". A refused answer, in the next
        // test, leaves it at "2".
        assertEquals("0", pref("unread"));
    }

    @Test
    public void inboxShowsTheServersRefusalAndKeepsUnread() throws Exception {
        Dashboard dashboard = login();
        // Giving the server a different token makes it refuse this session, so the screen shows
        // the refusal text.
        demo.token = "another session";
        open(dashboard, R.id.nav_inbox);
        waitForToast("Session expired, please login again");
        assertEquals("2", pref("unread"));
    }

    @Test
    public void historyShowsDebitsRedAndCreditsGreen() throws Exception {
        Dashboard dashboard = login();
        ListView list = (ListView) open(dashboard, R.id.nav_history).getView().findViewById(R.id.inboxlist);
        waitForRows(list, 2);
        TextView credit = (TextView) row(list, 0).findViewById(R.id.tnxamount);
        assertEquals("+ $30.00", credit.getText().toString());
        // Credits read "+ $" in green and debits read "- $" in red; the colours are compared as
        // parsed ints.
        assertEquals(Color.parseColor("#309e0d"), credit.getCurrentTextColor());
        View debit = row(list, 1);
        assertEquals("Real number " + demo.numbers.get(0).get("NUMBER"), text(debit, R.id.tnxdetails));
        assertEquals("- $5.00", text(debit, R.id.tnxamount));
        assertEquals(Color.parseColor("#d8252e"), ((TextView) debit.findViewById(R.id.tnxamount)).getCurrentTextColor());
    }
}
