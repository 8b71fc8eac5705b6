/*
 * Robolectric tests of the renew screen: with a stored code, token and code type it loads products
 * from the StubServer, and the tests check the product grid, the card and PayPal forms' validation
 * toasts and the answer to a complete card payment. setUp waits until both the grid and the
 * viewer's IP have arrived, and the helpers wait on the main looper, flatten a view tree to text,
 * pick the first product with a payment type and fill the card form.
 */
package com.galtevel.playersuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.stub.StubServer;
import com.galtevel.playersuc.util.SP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RenewProductActivityTest {
    private ActivityController<RenewProductActivity> controller;
    private RenewProductActivity a;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        ApiManager.setHosts((String[]) null);
        ApiManager.init(new IPEntry());
        SP.put("active_code", "123456");
        SP.put("RenewToken", "token");
        // The code type decides which products the grid lists, as
        // productsOfCodeTypeInChosenCurrency checks.
        SP.put("code_type", "003");
        controller = Robolectric.buildActivity(RenewProductActivity.class).setup();
        a = controller.get();
        waitFor(() -> a.renewGridView.getChildCount() > 0 && !a.userIp.isEmpty());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Idles once more so callbacks posted during teardown run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 30-second wall-clock deadline, checking every 20 ms after idling the main looper; the
        // final assertion fails if the condition never held.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View v) {
        // Each TextView contributes its text followed by "|", groups are walked depth first in
        // child order and other views add nothing, so a tile with one multi-line text reads "SUBTV
        // 12 months\n12 month(s)\n79.99 USD|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Clicks product 0 and the given button of the payment-type dialog. */
    private void choose(int button) throws InterruptedException {
        a.renewGridView.getChildAt(0).performClick();
        // The dialog counts as shown only once its second payment button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_renew_2) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_renew_1).getVisibility());
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillCard(String number, int yearsAhead) {
        for (TextView v : new TextView[]{a.fullname_add, a.lastname_add, a.address_add, a.city_ed, a.state_add,
                a.coutry_add, a.firstName}) {
            v.setText("x");
        }
        a.emailAddress.setText("viewer@example.com");
        a.csvEdit.setText("123");
        a.creditCardEditText.setText(number);
        // Calendar.MONTH is zero-based, so one is added and the result padded to two digits: March
        // gives 2 + 1, formatted "03".
        a.expiryMonth = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        // yearsAhead of -1 gives last year, 0 this year.
        a.expiryYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + yearsAhead);
    }

    private void toast(String expected) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productsOfCodeTypeInChosenCurrency() {
        String grid = text(a.renewGridView);
        assertEquals(3, a.renewGridView.getChildCount());
        assertTrue(grid, grid.startsWith("SUBTV 12 months\n12 month(s)\n79.99 USD|"));
        assertFalse(grid, grid.contains("QHDTV"));
        // Index 1 of the currency spinner switches the prices to EUR.
        a.spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(a.renewGridView).startsWith("SUBTV 12 months\n12 month(s)\n74.99 EUR|"));
    }

    @Test
    public void cardFormChecks() throws Exception {
        choose(R.id.btn_renew_1);
        assertEquals(View.VISIBLE, a.creditLayout.getVisibility());
        assertEquals(View.GONE, a.productLayout.getVisibility());
        a.confimButton.performClick();
        toast("Please enter the card number");
        // Differs only in its last digit from the number accepted further on, which makes it
        // invalid.
        fillCard("4111 1111 1111 1112", 1);
        a.confimButton.performClick();
        toast("The card number is not valid");
        fillCard("4111 1111 1111 1111", -1);
        a.confimButton.performClick();
        toast("The card has expired");
        fillCard("4111 1111 1111 1111", 0); // a card is good through its expiry month
        // With the card accepted, only the e-mail is left to fail: one with no dotted domain must
        // be rejected.
        a.emailAddress.setText("viewer@example");
        a.confimButton.performClick();
        toast("The e-mail address is not valid");
    }

    /** Goes through the wait dialog (IP not known yet) first: the result dialog must still show its content. */
    @Test
    public void completeCardFormShowsUnpaidAnswer() throws Exception {
        a.userIp = "";
        choose(R.id.btn_renew_1);
        fillCard("4111 1111 1111 1111", 1);
        a.confimButton.performClick();
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Payment declined"));
        // The result dialog's first text must be the title Payment failed.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Payment failed|"));
        assertTrue(a.confimButton.isClickable()); // the viewer may try again
    }

    @Test
    public void payPalFormNeedsNamesAndEmail() throws Exception {
        choose(R.id.btn_renew_2);
        assertEquals(View.VISIBLE, a.paypal_v.getVisibility());
        a.paypal_first_name.setText("Ann");
        a.paypal_next_ok.performClick();
        toast("Please enter the holder name");
        a.paypal_last_name.setText("Lee");
        a.paypal_next_ok.performClick();
        toast("Please enter the e-mail");
        a.paypal_email.setText("ann@example.com");
        a.paypal_next_ok.performClick();
        // With holder names and e-mail all set, the form advances to the web view.
        waitFor(() -> a.webview_v.getVisibility() == View.VISIBLE);
    }
}
