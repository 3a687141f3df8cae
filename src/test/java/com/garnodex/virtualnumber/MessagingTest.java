/*
 * Tests the Send SMS, support list, ticket chat and new-ticket screens, each opened from the
 * Dashboard menu after a login. Between taps the tests set fields of the demo account directly,
 * such as balance, to choose the answer the server gives. They then read tickets, chats and
 * transactions back to check what a request saved. Field checks are asserted at once, while server
 * answers are awaited through a toast or a row count.
 */
package com.garnodex.virtualnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Send SMS, Support Ticket, ticket chat and new ticket, reached from the app's start.
 */
public class MessagingTest extends AppTest {

    @Test
    public void sendSmsChecksFieldsInOrderThenSendsAndStoresTheBalance() throws Exception {
        Dashboard dashboard = login();
        View sms = open(dashboard, R.id.nav_sendsms).getView();
        View send = sms.findViewById(R.id.button);
        // Each click fills one more field, which shows that number, sender ID and message are
        // checked in that order, with only the first empty field flagged.
        send.performClick();
        assertEquals("Enter Mobile Number With Country Code", error(sms, R.id.number));
        type(sms, R.id.number, "+15550001");
        send.performClick();
        assertEquals("Enter Sender ID", error(sms, R.id.sendid));
        type(sms, R.id.sendid, "SHOP");
        send.performClick();
        assertEquals("Enter Message", error(sms, R.id.message));
        type(sms, R.id.message, "Hello");

        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        send.performClick();
        waitForToast("Please Check Internet Connection");
        shadowOf(cm).setActiveNetworkInfo(network);

        // Balance is in cents and an SMS costs 5, so a balance of 0 is refused, and the typed
        // message stays in the form after the refusal.
        demo.balance = 0;
        send.performClick();
        waitForToast("Insufficient Balance");
        assertEquals("Hello", text(sms, R.id.message));

        // 100 cents minus 5 leaves 95, stored as "0.95". The form is cleared, and the debit is
        // inserted at index 0 of transactions, so get(0) is this send.
        demo.balance = 100;
        send.performClick();
        waitForToast("SMS Sent");
        assertEquals("", text(sms, R.id.number) + text(sms, R.id.sendid) + text(sms, R.id.message));
        assertEquals("0.95", pref("balance"));
        assertEquals("SMS to +15550001", demo.transactions.get(0).get("DETAILS"));
    }

    @Test
    public void supportListsTicketsAndTheChatSendsReplies() throws Exception {
        Dashboard dashboard = login();
        ListView tickets = (ListView) open(dashboard, R.id.nav_support).getView().findViewById(R.id.numberitem);
        // The seed gives two tickets, the first with STATUS "0" and the second with "1". They are
        // expected as Open on a success background and as Close on an error background.
        waitForRows(tickets, 2);
        View open = row(tickets, 0);
        assertEquals("Subject: Number not receiving SMS", text(open, R.id.subject));
        assertEquals("Open", text(open, R.id.status));
        assertEquals(R.drawable.success_bg, shadowOf(open.findViewById(R.id.status).getBackground()).getCreatedFromResId());
        assertEquals("Close", text(row(tickets, 1), R.id.status));
        assertEquals(R.drawable.error_bg, shadowOf(row(tickets, 1).findViewById(R.id.status).getBackground()).getCreatedFromResId());

        open.findViewById(R.id.buybtn).performClick();
        idle();
        View chat = screen(dashboard).getView();
        assertEquals("Number not receiving SMS", dashboard.getSupportActionBar().getTitle());
        ListView messages = (ListView) chat.findViewById(R.id.messagesContainer);
        // The seeded chat holds the user's question (REPLYBY "U") and then the staff reply ("S").
        // The user's row is expected right-aligned and the staff row left-aligned.
        waitForRows(messages, 2);
        assertEquals("We are looking into it.", text(row(messages, 1), R.id.message));
        assertEquals(Gravity.RIGHT, ((LinearLayout) row(messages, 0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT, ((LinearLayout) row(messages, 1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        type(chat, R.id.messageEdit, "Any news?");
        chat.findViewById(R.id.chatSendButton).performClick();
        // The reply shows before the server answers, making three rows. The server then appends it
        // after the two seeded messages, at index 2.
        assertEquals(3, messages.getAdapter().getCount());
        waitForToast("Reply Sent");
        List<Map<String, String>> saved = demo.chats.get(demo.tickets.get(0).get("ID"));
        assertEquals("Any news?", saved.get(2).get("MESSAGE"));
    }

    @Test
    public void closedTicketHidesTheReplyBox() throws Exception {
        Dashboard dashboard = login();
        ListView tickets = (ListView) open(dashboard, R.id.nav_support).getView().findViewById(R.id.numberitem);
        waitForRows(tickets, 2);
        // Row 1 is the ticket with STATUS "1", whose chat is expected to hide the message box and
        // the send button.
        row(tickets, 1).findViewById(R.id.buybtn).performClick();
        idle();
        View chat = screen(dashboard).getView();
        waitForRows((ListView) chat.findViewById(R.id.messagesContainer), 2);
        assertEquals(View.GONE, chat.findViewById(R.id.messageEdit).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chatSendButton).getVisibility());
    }

    @Test
    public void newTicketChecksSubjectThenMessageAndResetsTheForm() throws Exception {
        Dashboard dashboard = login();
        open(dashboard, R.id.nav_support).getView().findViewById(R.id.newcreate).performClick();
        idle();
        Fragment form = screen(dashboard);
        assertEquals("New Support Ticket", dashboard.getSupportActionBar().getTitle());
        View submit = form.getView().findViewById(R.id.sendnow);
        submit.performClick();
        assertEquals("Enter Subject", error(form.getView(), R.id.subject));
        type(form.getView(), R.id.subject, "Billing");
        submit.performClick();
        assertEquals("Enter Message", error(form.getView(), R.id.message));
        type(form.getView(), R.id.message, "Charged twice");
        submit.performClick();
        // The server inserts the new ticket at index 0. The Dashboard is expected to put a fresh
        // form in place: another instance with an empty subject.
        waitForToast("Support Ticket Created");
        assertEquals("Billing", demo.tickets.get(0).get("SUBJECT"));
        assertTrue(screen(dashboard) instanceof newsupportticket);
        assertNotSame(form, screen(dashboard));
        assertEquals("", text(screen(dashboard).getView(), R.id.subject));
    }

    @Test
    public void replySentBeforeTheChatLoadsIsShownAndSent() throws Exception {
        Dashboard dashboard = login();
        ListView tickets = (ListView) open(dashboard, R.id.nav_support).getView().findViewById(R.id.numberitem);
        waitForRows(tickets, 2);
        View chat;
        // Holding the server's monitor blocks its request handling, which synchronizes on the same
        // object, so the chat can't load while the reply is sent. The list therefore holds only
        // the local reply. Once the lock is released, the reply is saved after the two seeded
        // messages.
        synchronized (server) {
            row(tickets, 0).findViewById(R.id.buybtn).performClick();
            idle();
            chat = screen(dashboard).getView();
            type(chat, R.id.messageEdit, "Any news?");
            chat.findViewById(R.id.chatSendButton).performClick();
            assertEquals(1, ((ListView) chat.findViewById(R.id.messagesContainer)).getAdapter().getCount());
        }
        waitForToast("Reply Sent");
        assertEquals("Any news?", demo.chats.get(demo.tickets.get(0).get("ID")).get(2).get("MESSAGE"));
    }
}
