/*
 * Tests the owned-numbers screen and the purchase of real and virtual numbers, each opened from
 * the Dashboard after logging in as demo. Search results come from the server's stock of five
 * offers per country, three real and two virtual, priced in cents. A bought offer leaves the stock
 * and joins demo.numbers. Dialogs are driven through ShadowAlertDialog's latest dialog, and
 * expected balances follow from the seeded 25.00.
 */
package com.garnodex.virtualnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * My Numbers, Real Number and Virtual Number, reached from the app's start.
 */
public class NumbersTest extends AppTest {

    /** Searches the screen's list for the country at this spinner index. */
    private static ListView search(Fragment screen, int country) {
        ((Spinner) screen.getView().findViewById(R.id.spiner)).setSelection(country);
        // Index 0 is the "Select country" prompt, so indexes from 1 line up with the server's
        // country list, for example 3 for Sweden and 1 for Bangladesh.
        screen.getView().findViewById(R.id.button).performClick();
        return (ListView) screen.getView().findViewById(R.id.numberitem);
    }

    @Test
    public void myNumbersUpdatesSettingsAndDeletesAfterYes() throws Exception {
        Dashboard dashboard = login();
        ListView list = (ListView) open(dashboard, R.id.nav_numberlist).getView().findViewById(R.id.inboxlist);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals(demo.numbers.get(0).get("NUMBER"), text(row, R.id.listnumber));
        assertEquals("Real", text(row, R.id.listtype));

        row.findViewById(R.id.setting).performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // The seeded number has FSTATUS "1", and this toggle is expected to start checked from it.
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleButton)).isChecked());
        ((EditText) settings.findViewById(R.id.semail)).setText("fwd@example.com");
        ((ToggleButton) settings.findViewById(R.id.toggleButton)).setChecked(false);
        ((ToggleButton) settings.findViewById(R.id.statusbtn)).setChecked(true);
        // The expected values map toggleButton to FSTATUS and statusbtn to RENEW: unchecking gives
        // "0" and checking gives "1".
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Number Updated");
        assertEquals("fwd@example.com", demo.numbers.get(0).get("FEMAIL"));
        assertEquals("1", demo.numbers.get(0).get("RENEW"));
        assertEquals("0", demo.numbers.get(0).get("FSTATUS"));

        row.findViewById(R.id.deletebt).performClick();
        // Answering No must neither send a request nor drop the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, list.getAdapter().getCount());
        row.findViewById(R.id.deletebt).performClick();
        // There is still 1 number after the second tap, because nothing is sent until the dialog's
        // Yes.
        assertEquals(1, demo.numbers.size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Number Deleted");
        assertTrue(demo.numbers.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0", pref("number"));
    }

    @Test
    public void realNumberSearchesByCountryAndBuysWhatTheBalancePays() throws Exception {
        Dashboard dashboard = login();
        Fragment realnumber = open(dashboard, R.id.nav_realnumber);
        realnumber.getView().findViewById(R.id.button).performClick();
        // Searching with no country chosen is refused with a toast.
        waitForToast("Select Country");

        ListView list = search(realnumber, 3);
        waitForRows(list, 3);
        // Sweden's real offers cost 500, 950 and 9900 cents. Row 2 costs 99.00, which is above the
        // 25.00 balance, so it is refused and stays listed.
        assertEquals("$5.00", text(row(list, 0), R.id.real_price));
        assertEquals("Sweden", text(row(list, 0), R.id.real_fet));
        String bought = text(row(list, 0), R.id.real_number);
        row(list, 2).findViewById(R.id.buybtn).performClick();
        waitForToast("Insufficient Balance");
        assertEquals(3, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.buybtn).performClick();
        // Buying row 0 takes 5.00 from 25.00, leaving "20.00". The row leaves the list, and the
        // number is appended after the seeded one, so demo owns 2.
        waitForToast("Number Purchased");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("20.00", pref("balance"));
        assertEquals("2", pref("number"));
        assertEquals(bought, demo.numbers.get(1).get("NUMBER"));
    }

    @Test
    public void virtualNumberSearchesByCountryAndBuysWhatTheBalancePays() throws Exception {
        Dashboard dashboard = login();
        Fragment virtualnumber = open(dashboard, R.id.nav_virtualnumber);
        Spinner country = (Spinner) virtualnumber.getView().findViewById(R.id.spiner);
        assertEquals("Select country", country.getAdapter().getItem(0));
        virtualnumber.getView().findViewById(R.id.button).performClick();
        waitForToast("Select Country");

        ListView list = search(virtualnumber, 1);
        // Bangladesh's virtual offers cost 200 and 7500 cents. 75.00 is refused, and buying the
        // 2.00 offer leaves "23.00".
        waitForRows(list, 2);
        assertEquals("Type:", text(row(list, 0), R.id.city));
        assertEquals("Temporary", text(row(list, 0), R.id.real_fet));
        row(list, 1).findViewById(R.id.buybtn).performClick();
        waitForToast("Insufficient Balance");

        String bought = text(row(list, 0), R.id.real_number);
        row(list, 0).findViewById(R.id.buybtn).performClick();
        waitForToast("Number Purchased");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("23.00", pref("balance"));
        assertEquals("2", pref("number"));
        assertEquals(bought, demo.numbers.get(1).get("NUMBER"));
    }

    /** Both rows are tapped before the first answer, which removes its row before the second arrives. */
    @Test
    public void virtualNumberBuysTwoRowsTappedBeforeTheFirstAnswer() throws Exception {
        Dashboard dashboard = login();
        ListView list = search(open(dashboard, R.id.nav_virtualnumber), 1);
        waitForRows(list, 2);
        // 10000 cents covers both offers: 2.00 plus 75.00.
        demo.balance = 10000;
        String first = text(row(list, 0), R.id.real_number), second = text(row(list, 1), R.id.real_number);
        // This view is taken before any row is removed. The adapter made it for position 1, the
        // second offer.
        View secondRow = row(list, 1);
        row(list, 0).findViewById(R.id.buybtn).performClick();
        // The first answer is made and queued for the main thread, not yet delivered.
        for (int i = 0; i < 500 && demo.numbers.size() < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        secondRow.findViewById(R.id.buybtn).performClick();
        waitForRows(list, 0);
        // The server finds a virtual offer by its NUMBER, not by its row position, so both
        // purchases succeed and are kept in tap order.
        assertEquals(first, demo.numbers.get(1).get("NUMBER"));
        assertEquals(second, demo.numbers.get(2).get("NUMBER"));
    }
}
