/*
 * Tests payment at the counter by coupon and by points against the in-process ApiServer, plus what
 * happens with no client, no program, or too many points. Loyalty data is set up through
 * LoyaltyFixtures (a program, a client holding it) before each screen opens. client() builds the
 * same extras the check-in and QR screens pass, and open() builds the screen and waits until its
 * program list is filled. A test then types a cost and an invoice number, ticks a program row, and
 * submits. It reads DialogPaymentConfirmFragment's fields before confirming, and checks the result
 * in the server's loyalty tables or through points().
 */
package com.ixbemex.outletpartner.activity.payments;

import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.AN;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.BINH;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.hold;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.holding;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.points;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.program;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.programName;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.row;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.fragment.DialogPaymentConfirmFragment;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Json;

/** J18 and J103: a payment by coupon or by points, confirmed in DialogPaymentConfirmFragment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends ApiTestSupport {

    /** What CheckInActivity and PaymentQRCodeActivity send (no ORDER: a payment at the counter). */
    private static Intent client(int clientId, String name, String rank) {
        // The extra keys CLIENT_ID, CLIENT_NAME and CLIENT_MEMBER must match what the payment
        // screens read; the rank string is shown as-is in tvRank.
        return new Intent().putExtra("CLIENT_ID", clientId).putExtra("CLIENT_NAME", name)
                .putExtra("CLIENT_MEMBER", rank);
    }

    /**
     * Programs are loaded from the server after setup, so a row can only be ticked once
     * linPrograms has at least one child.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        LinearLayout programs = a.findViewById(R.id.linPrograms);
        waitUntil(() -> programs.getChildCount() > 0);
        return a;
    }

    @Test
    public void j18_payByCoupon() {
        loginAs(Who.STAFF);
        int coupon = program(3);
        hold(BINH, coupon, 3);
        PaymentByCouponActivity a = open(PaymentByCouponActivity.class, client(BINH, "Tran Thi Binh", "Gold"));
        assertEquals("Gold", ((TextView) a.findViewById(R.id.tvRank)).getText().toString());

        ((EditText) a.findViewById(R.id.etCost)).setText("120000");
        ((EditText) a.findViewById(R.id.etPaymentNo)).setText("INV-18");
        row(a.findViewById(R.id.linPrograms), programName(coupon)).findViewById(R.id.cbxProgram).performClick();
        a.findViewById(R.id.btnSubmit).performClick();

        DialogPaymentConfirmFragment confirm = shown(a, DialogPaymentConfirmFragment.class);
        // The confirm dialog shows the cost with thousands separators: 120000 becomes "120,000".
        assertEquals("120,000", ((TextView) confirm.getDialog().findViewById(R.id.tvCost)).getText().toString());
        // A coupon payment has no points line, so tvPoint is hidden.
        assertEquals(View.GONE, confirm.getDialog().findViewById(R.id.tvPoint).getVisibility());
        confirm.getDialog().findViewById(R.id.btnConfirm).performClick();
        // no ORDER came with the payment: there is no POS order to record, the screen just closes
        waitUntil(a::isFinishing);

        // After confirming, the client's holding of the coupon program has qty 0.
        assertEquals(0, Json.i(holding(BINH, coupon), "qty"));
        // Row 1 is the only loyalty transaction this test makes; it records the payment type and
        // the invoice number typed.
        assertEquals("payment_by_coupon", Json.str(ApiServer.db().table("loyalty_transactions").get(1), "type"));
        assertEquals("INV-18", Json.str(ApiServer.db().table("loyalty_transactions").get(1), "invoice_no"));
    }

    @Test
    public void j103_confirmPointsPayment() {
        loginAs(Who.STAFF);
        int accumulate = program(2);
        hold(AN, accumulate, 2);
        PaymentByPointActivity a = open(PaymentByPointActivity.class, client(AN, "Nguyen Van An", "Silver"));
        EditText cost = a.findViewById(R.id.etCost);
        // Focus is on etCost while the cost is typed and then moves to etPaymentNo; the test then
        // waits for etPoint to be filled from the cost.
        cost.requestFocus();
        cost.setText("15000");
        a.findViewById(R.id.etPaymentNo).requestFocus();
        EditText point = a.findViewById(R.id.etPoint);
        // one point pays 1,000 at the seed outlet
        waitUntil(() -> "15".equals(point.getText().toString()));
        ((EditText) a.findViewById(R.id.etPaymentNo)).setText("INV-103");
        row(a.findViewById(R.id.linPrograms), programName(accumulate)).findViewById(R.id.cbxProgram).performClick();

        a.findViewById(R.id.btnSubmit).performClick();
        DialogPaymentConfirmFragment confirm = shown(a, DialogPaymentConfirmFragment.class);
        // The dialog's content root is used so every summary field is looked up in the same view
        // tree.
        View d = confirm.getDialog().findViewById(android.R.id.content);
        assertEquals("Nguyen Van An", ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        assertEquals("15,000", ((TextView) d.findViewById(R.id.tvCost)).getText().toString());
        assertEquals("INV-103", ((TextView) d.findViewById(R.id.tvOrderNo)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvPoint).getVisibility());
        assertEquals("15", ((TextView) d.findViewById(R.id.tvPoint)).getText().toString());
        // closing the summary sends nothing
        d.findViewById(R.id.ivClose).performClick();
        // Once closed, the dialog is no longer found, and the client's 500 points are untouched.
        assertNull(shown(a, DialogPaymentConfirmFragment.class));
        assertEquals(500, points(AN));

        a.findViewById(R.id.btnSubmit).performClick();
        shown(a, DialogPaymentConfirmFragment.class).getDialog().findViewById(R.id.btnConfirm).performClick();
        waitUntil(a::isFinishing);
        // Confirming spends the 15 points: 500 - 15 = 485.
        assertEquals(485, points(AN));
    }

    @Test
    public void paymentRules_noClientNoProgramOrTooFewPoints() {
        loginAs(Who.STAFF);
        // opened without a client: nothing to pay for
        assertTrue(Robolectric.buildActivity(PaymentByPointActivity.class, new Intent()).setup().get()
                .isFinishing());

        int accumulate = program(2);
        hold(AN, accumulate, 2);
        PaymentByPointActivity a = open(PaymentByPointActivity.class, client(AN, "Nguyen Van An", "Silver"));
        ((EditText) a.findViewById(R.id.etCost)).setText("800000");
        ((EditText) a.findViewById(R.id.etPoint)).setText("800");
        // no program chosen: asked for one, nothing sent
        a.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no program ticked shows a message dialog and never reaches the confirm
        // dialog.
        assertNotNull(shown(a, DialogMessageFragment.class));
        assertNull(shown(a, DialogPaymentConfirmFragment.class));

        // more points than the client's 500: the server refuses, the screen stays
        row(a.findViewById(R.id.linPrograms), programName(accumulate)).findViewById(R.id.cbxProgram).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        shown(a, DialogPaymentConfirmFragment.class).getDialog().findViewById(R.id.btnConfirm).performClick();
        String failed = a.getString(R.string.msg_payment_failed);
        // The refusal shows up as a payment-failed toast, while the screen stays open.
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(500, points(AN));
        // The failed payment leaves the client's 500 points and writes no transaction row.
        assertEquals(0, ApiServer.db().table("loyalty_transactions").size());
    }
}
