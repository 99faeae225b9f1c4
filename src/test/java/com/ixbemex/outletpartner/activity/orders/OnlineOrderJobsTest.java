/*
 * Robolectric tests drive the online-order list and details screens against ApiServer, then read
 * the online_orders, pos_orders and pos_payments tables to see what each action changed. The
 * helper details rebuilds, from a server row, the intent the list screen would send. The helper
 * open builds OrderDetailsActivity from that intent and waits for its items. The helper shown
 * waits for a fragment tagged with its class's simple name, and answer clicks a button inside that
 * dialog. The tests cover listing, confirming and refusing, paying with and without an offer,
 * delivery details, and updates that are not applied. The payment test first copies the server
 * catalogue into the local database with storeCatalogueLocally.
 */
package com.ixbemex.outletpartner.activity.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogDeliveryTakeawayFragment;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.testing.Reply;
import com.ixbemex.outletpartner.webservice.SYNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** J68-J71: the online orders list, confirming, refusing, paying and the delivery details of an order. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderJobsTest extends ApiTestSupport {

    private static JsonObject order(int id) {
        return ApiServer.db().table("online_orders").get(id);
    }

    /** The extras OrderListActivity puts on a tapped row. */
    private static Intent details(int id) {
        JsonObject o = order(id);
        // Each extra is copied from the server row, so the screen opens with the order's current
        // status and delivery method.
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("CLIENT_ID", Json.i(o, "client_id")).putExtra("ORDER_ID", id)
                .putExtra("STATUS", Json.str(o, "status")).putExtra("STATUS_ID", Json.i(o, "status_id"))
                .putExtra("STATUS_COLOR", Json.str(o, "status_color"))
                .putExtra("DELIVERY_METHOD", Json.str(o, "delivery_method"))
                .putExtra("DELIVERY_ID", Json.i(o, "delivery_method_id"));
    }

    private static OrderDetailsActivity open(int id) {
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, details(id)).setup().get();
        ListView items = a.findViewById(R.id.list);
        // The item list only gets an adapter once the order's lines have loaded.
        waitUntil(() -> items.getAdapter() != null);
        return a;
    }

    private static <T extends Fragment> T shown(AppCompatActivity a, Class<T> type) {
        // This works only if the dialog was shown with its class's simple name as the tag. It
        // waits until that fragment exists, then casts it to the requested type.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null);
        return type.cast(a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private static void answer(DialogFragment dialog, int button) {
        // The button is looked up in the dialog's own window, because the activity's view tree
        // does not contain it.
        dialog.getDialog().findViewById(button).performClick();
    }

    @Test
    public void j68_seeOnlineOrders() {
        loginAs(Who.ADMIN);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // The list has 3 rows while the title counts 2, so the title's number is not the row
        // count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        waitUntil(() -> "Online orders (2)".contentEquals(a.getSupportActionBar().getTitle()));
        // A RecyclerView has no child views until it is measured and laid out; without these
        // calls, getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // newest first: the seeded delivery order, then the two unconfirmed ones
        TextView first = list.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Le Van Cuong", first.getText().toString());
        TextView status = list.getChildAt(1).findViewById(R.id.tvStatus);
        assertEquals("Unconfirmed", status.getText().toString());
    }

    @Test
    public void j69_confirmThenRefuseAnOrder() {
        loginAs(Who.ADMIN);
        OrderDetailsActivity a = open(1);
        assertEquals("Nguyen Van An", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals(Json.str(order(1), "status"), ((TextView) a.findViewById(R.id.tvStatus)).getText().toString());
        // Confirming order 1 shows a message dialog and moves its status_id from 1 to 2 on the
        // server.
        a.findViewById(R.id.btnConfirm).performClick();
        shown(a, DialogMessageFragment.class);
        assertEquals(2, Json.i(order(1), "status_id"));

        OrderDetailsActivity b = open(2);
        // Refusing asks first; Yes sends it, and the screen finishes with RESULT_OK and the new
        // STATUS_ID 3 in its result intent.
        b.findViewById(R.id.btnRefuse).performClick();
        answer(shown(b, DialogConfirmFragment.class), R.id.btnYes);
        waitUntil(b::isFinishing);
        assertEquals(3, Json.i(order(2), "status_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(3, shadowOf(b).getResultIntent().getIntExtra("STATUS_ID", -1));
        // a refused order records no sale
        assertEquals(1, ApiServer.db().table("pos_orders").size());
        assertEquals(0, ApiServer.db().table("pos_payments").size());
    }

    @Test
    public void j70_takePaymentForAConfirmedOrder() {
        loginAs(Who.ADMIN);
        // The catalogue must be in the local database before the order screen opens.
        storeCatalogueLocally();
        // Worked total: 3 × 20,000 = 60,000, plus 6,000 VAT, gives 66,000.
        OrderDetailsActivity a = open(3);
        // 3 teas at 20,000 and 10% VAT
        assertEquals(com.ixbemex.outletpartner.utils.Utils.formatCurrency(66000),
                ((TextView) a.findViewById(R.id.tvTotal)).getText().toString());
        // Payment first asks whether to make an offer.
        a.findViewById(R.id.btnPayment).performClick();
        // no offer: the order is paid straight away
        answer(shown(a, DialogConfirmFragment.class), R.id.btnNo);
        // The wait is on the payment table, because the payment is written after the dialog
        // answer.
        waitUntil(() -> ApiServer.db().table("pos_payments").size() == 1);
        assertEquals(4, Json.i(order(3), "status_id"));
        JsonObject payment = ApiServer.db().table("pos_payments").list().get(0);
        // Both amounts are 60,000, the sum before VAT, not the 66,000 total shown on screen.
        assertEquals(60000, Json.d(payment, "amount"), 0.001);
        assertEquals(60000, Json.d(payment, "real_payment"), 0.001);
        // The payment's pos_order_id leads to the sale row, which is marked paid.
        JsonObject sale = ApiServer.db().table("pos_orders").get(Json.i(payment, "pos_order_id"));
        assertTrue(Json.b(sale, "paid"));
        waitUntil(a::isFinishing);
    }

    @Test
    public void j71_deliveryDetailsOfAnOrder() {
        loginAs(Who.ADMIN);
        OrderDetailsActivity a = open(2);
        a.findViewById(R.id.tvType).performClick();
        DialogDeliveryTakeawayFragment d = shown(a, DialogDeliveryTakeawayFragment.class);
        assertNotNull(d.getView());
        assertEquals("Tran Thi Binh", ((TextView) d.getView().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void anOfferIsAskedForItsResult() {
        loginAs(Who.ADMIN);
        OrderDetailsActivity a = open(3);
        a.findViewById(R.id.btnPayment).performClick();
        // Yes starts OfferActivity for a result. Robolectric records that start without launching
        // the activity.
        answer(shown(a, DialogConfirmFragment.class), R.id.btnYes);
        org.robolectric.shadows.ShadowActivity.IntentForResult offer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.ixbemex.outletpartner.activity.offers.OfferActivity.class.getName(),
                offer.intent.getComponent().getClassName());
        assertEquals(OrderDetailsActivity.OFFER, offer.requestCode);
        // the offer made, the order is paid
        shadowOf(a).receiveResult(offer.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> Json.i(order(3), "status_id") == 4);
    }

    @Test
    public void updatesThatDoNotApplyLeaveTheOrderAsItIs() {
        loginAs(Who.ADMIN);
        // an unconfirmed order cannot be paid: the server keeps status 1 and the screen returns nothing
        Reply<com.ixbemex.outletpartner.model.OutletOrder> r = new Reply<>();
        // The service is called directly, without a screen. Reply collects the callback, and done
        // becomes true when it arrives.
        com.ixbemex.outletpartner.webservice.OrderService.updateOrder(RuntimeEnvironment.getApplication(), 4, 1, 1, r);
        waitUntil(r::done);
        // The reply and the stored row both still show status 1.
        assertEquals(1, r.data.status_id);
        assertEquals(1, Json.i(order(1), "status_id"));
        // a paid or refused order shows no buttons
        order(2).addProperty("status_id", 3);
        OrderDetailsActivity a = open(2);
        // With that status, the whole linControls bar is hidden.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.linControls).getVisibility());
    }

    /** What the login does: the catalogue with its prices in the local database. */
    private static void storeCatalogueLocally() {
        // The categories come back from the server with their products and prices nested inside
        // them.
        Reply<List<PosProductCategory>> r = new Reply<>();
        SYNService.getAllCategoryProduct(RuntimeEnvironment.getApplication(), r);
        waitUntil(r::done);
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        for (PosProductCategory category : r.data) {
            // Each category is stored with the flag 1.
            db.insertCategoryProduct(category, 1);
            for (PosProduct product : category.product_list) {
                // The product's category_id is copied from its enclosing category before it is
                // stored.
                product.category_id = category.category_id;
                db.insertProduct(product);
                for (PosProductPrice price : product.product_prices) db.insertPrice(price);
            }
        }
        // The adapter is closed only after every category, product and price is written.
        db.close();
    }
}
