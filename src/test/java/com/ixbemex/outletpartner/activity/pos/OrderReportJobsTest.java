/*
 * Checks the day's order report screen on fixture sales from SalesFixtures: the list and its
 * payment-type filters, and the detail dialog that settles a debt. It also checks the detail
 * prices with percent discounts, with and without a sale price. Lists are forced through measure
 * and layout before rows are read, and dialogs are found by fragment type once their views exist.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.posreport.SalesFixtures;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogDetailOrderFragment;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import apiserver.ApiServer;
import apiserver.Json;

/** J77 and J78: the order report of a day, by payment type, and one order's details with its debt settled. */
@RunWith(RobolectricTestRunner.class)
public class OrderReportJobsTest extends ApiTestSupport {

    /**
     * A RecyclerView creates no child views until measured and laid out, so getChildAt would
     * return null without this. The large fixed size leaves room for every row of these small
     * lists.
     */
    private static RecyclerView laid(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment of the wanted type whose view exists, or null. Tests poll it in
     * waitUntil until the dialog has inflated.
     */
    private static <T extends Fragment> T find(AppCompatActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    @Test
    public void j77_orderReportByDateAndPaymentType() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        ViewReportOrderActivity a = Robolectric.buildActivity(ViewReportOrderActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        // the paid orders of today; the open order on T2 is not in the report
        assertEquals(2, list.getAdapter().getItemCount());
        laid(list);
        assertEquals("29", text(list.getChildAt(0), R.id.tvOrderNo));
        // debts only
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_debit));
        // The debt filter keeps one order, number 30; action_all brings both back.
        assertEquals(1, list.getAdapter().getItemCount());
        laid(list);
        assertEquals("30", text(list.getChildAt(0), R.id.tvOrderNo));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_all));
        assertEquals(2, list.getAdapter().getItemCount());
        // a period without orders empties the list
        ApiServer.db().table("pos_orders").deleteWhere(o -> true);
        a.findViewById(R.id.btView).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void j78_orderDetailsAndSettleADebt() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        ViewReportOrderActivity a = Robolectric.buildActivity(ViewReportOrderActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        laid(list);
        // Row 1 is the order with a debt. Its dialog is waited for until the product lines are
        // filled in, since they load after the dialog appears.
        list.getChildAt(1).findViewById(R.id.cvItem).performClick();
        waitUntil(() -> find(a, DialogDetailOrderFragment.class) != null
                && ((LinearLayout) find(a, DialogDetailOrderFragment.class).getView().findViewById(R.id.layoutProduct)).getChildCount() > 0);
        View d = find(a, DialogDetailOrderFragment.class).getView();
        assertEquals("Tran Thi Binh", text(d, R.id.tvClientName));
        assertEquals("60,000", text(d, R.id.tvTotal_));
        View line = ((LinearLayout) d.findViewById(R.id.layoutProduct)).getChildAt(0);
        assertEquals("Tea", text(line, R.id.tvName));
        // The payment button shows only while the order is unpaid.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btPayment).getVisibility());

        d.findViewById(R.id.btPayment).performClick();
        waitUntil(() -> find(a, DialogConfirmFragment.class) != null);
        find(a, DialogConfirmFragment.class).getView().findViewById(R.id.btnYes).performClick();
        // After the confirm dialog's yes, the button turns INVISIBLE, not GONE, once the payment
        // is posted.
        waitUntil(() -> d.findViewById(R.id.btPayment).getVisibility() == View.INVISIBLE);
        // Order 3's pos_payment_id then points at a payment record whose payment_type_id is 1.
        int paymentId = Json.i(ApiServer.db().table("pos_orders").get(3), "pos_payment_id");
        assertEquals(1, Json.i(ApiServer.db().table("pos_payments").get(paymentId), "payment_type_id"));
    }

    @Test
    public void aPercentDiscountLowersTheLinePrice() {
        loginAs(Who.ADMIN);
        // 3 teas at 20,000 with 10% off ("discount" on the line): 18,000 each
        JsonObject tea = SalesFixtures.line(2, "Tea", 1, 20000, 3);
        tea.addProperty("discount", 10);
        // 3 coffees on sale at 20,000 (list price 25,000), 10% off that: 18,000 each
        JsonObject coffee = SalesFixtures.line(1, "Coffee", 1, 25000, 3);
        coffee.addProperty("discount", 10);
        // With discount_amount set, the 10% applies to the 20,000 sale price, not the 25,000 list
        // price: 20,000 less 2,000 is 18,000, and 3 of them are 54,000.
        coffee.addProperty("discount_amount", 20000);
        int id = SalesFixtures.sale(1, "Admin Seed", 1, 11, 1, tea, coffee);
        ViewReportOrderActivity a = Robolectric.buildActivity(ViewReportOrderActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        laid(list);
        list.getChildAt(0).findViewById(R.id.cvItem).performClick();
        waitUntil(() -> find(a, DialogDetailOrderFragment.class) != null
                && ((LinearLayout) find(a, DialogDetailOrderFragment.class).getView().findViewById(R.id.layoutProduct)).getChildCount() > 0);
        // Lines appear in the order passed to sale: tea at 0, coffee at 1.
        View line = ((LinearLayout) find(a, DialogDetailOrderFragment.class).getView().findViewById(R.id.layoutProduct)).getChildAt(0);
        assertEquals("18,000", text(line, R.id.tvPrice));
        assertEquals("54,000", text(line, R.id.tvTotalPrice));
        View saleLine = ((LinearLayout) find(a, DialogDetailOrderFragment.class).getView().findViewById(R.id.layoutProduct)).getChildAt(1);
        assertEquals("18,000", text(saleLine, R.id.tvPrice));
        assertEquals("54,000", text(saleLine, R.id.tvTotalPrice));
    }
}
