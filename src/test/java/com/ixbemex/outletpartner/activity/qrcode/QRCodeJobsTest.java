/*
 * Drives the two client lookup screens against the test API server after a staff login. The offer
 * screen finds a client from a scanned code and opens the offer screen with that client's id, name
 * and level. The payment screen finds one from a typed phone and, through the payment options
 * dialog, opens coupon payment. The scan helper acts for the user at the scanner: it builds the
 * real scanner activity from the intent the lookup screen asked for, types a code or backs out,
 * and returns the scanner's result, so the lookup screen handles it as on a device.
 */
package com.ixbemex.outletpartner.activity.qrcode;

import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.offers.OfferActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByCouponActivity;
import com.ixbemex.outletpartner.fragment.DialogPaymentOptions;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J19: a client found by QR code or phone, then an offer or a payment. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeJobsTest extends ApiTestSupport {

    /** Taps the scan icon, lets the scanner read the code (or go back when code is null) and hands its answer back. */
    private static void scan(Activity a, String code) {
        a.findViewById(R.id.ivScanQR).performClick();
        // The lookup screen must have asked for a result; the intent it used is reused below to
        // build the scanner and to route the answer back.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // the same start, from the list of plain starts
        shadowOf(a).getNextStartedActivity();
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class, started.intent).setup()
                .get();
        if (code != null) {
            ((EditText) scanner.findViewById(R.id.etCode)).setText(code);
            scanner.findViewById(R.id.btnReadCode).performClick();
        } else {
            scanner.onBackPressed();
        }
        // The scanner's own result code and data are passed on unchanged, so a back press delivers
        // whatever a cancelled scanner sets, and the lookup screen alone decides what to do with
        // it.
        shadowOf(a).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void j19_findClientByQrCodeThenOfferOrByPhoneThenPay() {
        loginAs(Who.STAFF);
        OfferQRCodeActivity offer = Robolectric.buildActivity(OfferQRCodeActivity.class, new Intent()).setup().get();
        scan(offer, "0922222222");
        // The lookup answers asynchronously, so the test waits until the screen has started
        // something before taking it.
        waitUntil(() -> shadowOf(offer).peekNextStartedActivity() != null);
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra reads as -1 here, so an absent id fails the check instead of passing by
        // default.
        assertEquals(2, next.getIntExtra("CLIENT_ID", -1));
        assertEquals("Tran Thi Binh", next.getStringExtra("CLIENT_NAME"));
        assertEquals("Gold", next.getStringExtra("CLIENT_MEMBER"));

        PaymentQRCodeActivity pay = Robolectric.buildActivity(PaymentQRCodeActivity.class, new Intent()).setup().get();
        ((EditText) pay.findViewById(R.id.etPhone)).setText("0911111111");
        pay.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> shown(pay, DialogPaymentOptions.class) != null);
        shown(pay, DialogPaymentOptions.class).getDialog().findViewById(R.id.btnPayByCoupon).performClick();
        // Read right after the tap with no wait, so choosing coupon payment starts the next screen
        // synchronously.
        next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentByCouponActivity.class.getName(), next.getComponent().getClassName());
        // The typed phone maps to client 1 with the Silver level, unlike the scanned client, so
        // these extras come from the phone lookup.
        assertEquals(1, next.getIntExtra("CLIENT_ID", -1));
        assertEquals("Silver", next.getStringExtra("CLIENT_MEMBER"));
    }

    @Test
    public void lookupRules_emptyPhoneUnknownClientOrCancelledScan() {
        loginAs(Who.STAFF);
        OfferQRCodeActivity a = Robolectric.buildActivity(OfferQRCodeActivity.class, new Intent()).setup().get();
        EditText phone = a.findViewById(R.id.etPhone);
        // Only spaces count as empty; the refusal is checked right after the tap, so it is shown
        // synchronously.
        phone.setText("   ");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.require_phone_or_scan_qr_code), ShadowToast.getTextOfLatestToast());

        phone.setText("0999999999");
        a.findViewById(R.id.btnConfirm).performClick();
        String notFound = a.getString(R.string.msg_client_not_found);
        // An unknown number is refused only after the server answers, so the test waits for that
        // toast.
        waitUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));

        // a scan given up leaves the typed number alone and looks nothing up
        scan(a, null);
        assertEquals("0999999999", phone.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
