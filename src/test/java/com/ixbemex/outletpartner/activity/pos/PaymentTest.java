/*
 * Takes table T2's seeded order (95,000) through the payment screen with each kind of reduction:
 * member discount, client coupon, order percent discount, and the cash check. payment prepares the
 * screen and waits for the amount to load. onlyPayment asserts one payment was posted and returns
 * it. Member and coupon choices come from activities started for result, whose replies are
 * delivered back to the payment screen by hand.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;
import apiserver.Json;

/** J60, J61: member discount and client coupon, both through the payment of table T2's order. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ApiTestSupport {

    private PosPaymentActivity payment() {
        loginAs(Who.ADMIN);
        OrderingTest.cacheTable(2, "T2", 1);
        PosPaymentActivity pay = Robolectric.buildActivity(PosPaymentActivity.class).setup().get();
        TextView amount = pay.findViewById(R.id.tvAmount);
        // The amount loads from the server asynchronously; waiting for "95" makes sure order 1 is
        // shown before any button is pressed.
        waitUntil(() -> amount.getText().toString().contains("95"));
        return pay;
    }

    private static JsonObject onlyPayment() {
        // Each test posts at most once, so more than one payment record fails here.
        assertEquals(1, ApiServer.db().table("pos_payments").size());
        return ApiServer.db().table("pos_payments").list().get(0);
    }

    @Test
    public void j60_memberDiscount() {
        PosPaymentActivity pay = payment();
        pay.findViewById(R.id.btVip).performClick();
        ShadowActivity.IntentForResult toVip = shadowOf(pay).getNextStartedActivityForResult();
        // The payment screen passes the order total to the member screen.
        assertEquals(95000.0, toVip.intent.getDoubleExtra("TotalMoney", 0), 0.001);
        PosVip vip = Robolectric.buildActivity(PosVip.class, toVip.intent).setup().get();
        LinearLayout members = vip.findViewById(R.id.layoutMember);
        assertEquals(1, members.getChildCount()); // the guest of T2, a Silver member
        members.getChildAt(0).findViewById(R.id.cvItem).performClick();
        EditText percent = vip.findViewById(R.id.etSale);
        // Picking T2's guest fills in the Silver member's percent, 5, once it has loaded.
        waitUntil(() -> percent.getText().toString().startsWith("5"));
        vip.findViewById(R.id.btConfirm).performClick();
        // The member screen answers with result code 65422 and the chosen percent.
        assertEquals(65422, shadowOf(vip).getResultCode());
        Intent back = shadowOf(vip).getResultIntent();
        assertEquals(5.0, back.getDoubleExtra("percent", 0), 0.001);

        shadowOf(pay).receiveResult(toVip.intent, 65422, back);
        assertTrue(((TextView) pay.findViewById(R.id.tvAmount)).getText().toString().contains("90"));
        pay.findViewById(R.id.btConfirm).performClick();
        waitUntil(pay::isFinishing);
        JsonObject p = onlyPayment();
        // 5% of 95,000 is 4,750 off, leaving 90,250 paid; the order is then marked paid.
        assertEquals(90250.0, Json.d(p, "real_payment"), 0.001);
        assertEquals(4750.0, Json.d(p, "discount_amount"), 0.001);
        assertTrue(Json.b(ApiServer.db().table("pos_orders").get(1), "paid"));
    }

    /** A member discount needs a percent in (0, 100]; the screen says which rule was broken. */
    @Test
    public void memberDiscountPercentChecked() {
        PosPaymentActivity pay = payment();
        pay.findViewById(R.id.btVip).performClick();
        Intent toVip = shadowOf(pay).getNextStartedActivityForResult().intent;
        PosVip vip = Robolectric.buildActivity(PosVip.class, toVip).setup().get();
        EditText percent = vip.findViewById(R.id.etSale);
        vip.findViewById(R.id.btConfirm).performClick();
        // An empty percent is flagged with empty_percent, and 120 with percent_max. The screen
        // stays open both times.
        assertEquals(vip.getString(R.string.empty_percent), String.valueOf(percent.getError()));
        percent.setText("120");
        vip.findViewById(R.id.btConfirm).performClick();
        assertEquals(vip.getString(R.string.percent_max), String.valueOf(percent.getError()));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void j61_applyClientCoupon() {
        // A program and one unit of it for client 1 are seeded before the screen opens, so the
        // coupon list can load them.
        ApiServer.db().table("programs", "program_id").insert(Json.obj("program_id", 50, "program_name",
                "Free dessert", "outlet_id", 1, "category_id", 3, "desc", ""));
        ApiServer.db().table("client_programs", "id").insert(Json.obj("client_id", 1, "outlet_id", 1,
                "program_id", 50, "qty", 1, "category_id", 3));
        PosPaymentActivity pay = payment();
        pay.findViewById(R.id.btCoupon).performClick();
        ShadowActivity.IntentForResult toCoupon = shadowOf(pay).getNextStartedActivityForResult();
        assertNotNull(toCoupon.intent.getSerializableExtra("PosOrder"));
        PosCouponActivity coupons = Robolectric.buildActivity(PosCouponActivity.class, toCoupon.intent).setup().get();
        LinearLayout rows = coupons.findViewById(R.id.layoutMember);
        // The coupon rows load asynchronously: row 0 is the client, row 1 the coupon.
        waitUntil(() -> rows.getChildCount() == 2); // the client, then the coupon
        assertEquals("Free dessert", ((TextView) rows.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.cvItem).performClick();
        coupons.findViewById(R.id.btOk).performClick();
        // The coupon screen answers with KEY_COUPON as its result code, which the payment screen
        // is given back.
        assertEquals(PosCouponActivity.KEY_COUPON, shadowOf(coupons).getResultCode());

        shadowOf(pay).receiveResult(toCoupon.intent, PosCouponActivity.KEY_COUPON, shadowOf(coupons).getResultIntent());
        pay.findViewById(R.id.btConfirm).performClick();
        waitUntil(pay::isFinishing);
        JsonObject p = onlyPayment();
        // A coupon payment is posted with payment type 5 and lists the chosen program.
        assertEquals(5, Json.i(p, "payment_type_id"));
        assertEquals(50, Json.i(Json.array(p, "program_list").get(0).getAsJsonObject(), "program_id"));
    }

    /** J62's order discount: 10% off with a reason, taken off the amount paid. */
    @Test
    public void orderDiscountByPercent() {
        PosPaymentActivity pay = payment();
        pay.findViewById(R.id.btDiscount).performClick();
        android.support.v4.app.DialogFragment d = PosUi.topDialog(pay);
        ((EditText) d.getView().findViewById(R.id.etPercent)).setText("10");
        ((EditText) d.getView().findViewById(R.id.etReason)).setText("regular");
        PosUi.click(d, R.id.btConfirm);
        // The reason typed in the dialog is shown in the discount line.
        assertTrue(((TextView) pay.findViewById(R.id.tvDiscount)).getText().toString().contains("regular"));
        ((android.widget.RadioButton) pay.findViewById(R.id.rbCard)).setChecked(true);
        pay.findViewById(R.id.btConfirm).performClick();
        waitUntil(pay::isFinishing);
        JsonObject p = onlyPayment();
        // 10% of 95,000 is 9,500 off, leaving 85,500. Choosing card posts payment type 3.
        assertEquals(9500.0, Json.d(p, "discount_amount"), 0.001);
        assertEquals(85500.0, Json.d(p, "real_payment"), 0.001);
        assertEquals(3, Json.i(p, "payment_type_id"));
    }

    /** Cash received below the amount due is refused before anything is posted. */
    @Test
    public void cashBelowAmountDueRefused() {
        PosPaymentActivity pay = payment();
        EditText cash = pay.findViewById(R.id.etPayment);
        cash.setText("50000");
        pay.findViewById(R.id.btConfirm).performClick();
        // 50,000 is below the 95,000 due, so the field gets an error and no payment is posted.
        assertTrue(cash.getError() != null);
        assertEquals(0, ApiServer.db().table("pos_payments").size());
        cash.setText("100000");
        // With 100,000 received the change shown is 5,000.
        assertTrue(((TextView) pay.findViewById(R.id.tvChange)).getText().toString().contains("5"));
    }
}
