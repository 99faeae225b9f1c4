/*
 * Walks through taking a new order, adding to an open order, editing a line and charging a sale
 * price. syncCatalogue and cacheTable are the fixtures these and FindProductTest share.
 * syncCatalogue copies the catalogue from the sync service into the local database. cacheTable
 * stores the current table in preferences, and the order and cart screens take the table from
 * there. Screens are chained by starting each next activity from the intent the previous one
 * launched.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.webservice.SYNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** J52, J51, J62: take an order on a table, open a table's order, edit a line. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends ApiTestSupport {

    /** The catalogue in the local database, as the login sync leaves it. */
    static void syncCatalogue() {
        // A list holds the callback's result because the anonymous class can only capture an
        // effectively final variable.
        final List<List<PosProductCategory>> got = new ArrayList<>();
        SYNService.getAllCategoryProduct(RuntimeEnvironment.getApplication(), new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(List<PosProductCategory> response) {
                got.add(response);
            }

            @Override
            public void onFailure() {
                // On failure null is recorded so waitUntil still returns; iterating it below then
                // throws and ends the test with an error.
                got.add(null);
            }
        });
        waitUntil(() -> !got.isEmpty());
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Old product rows are deleted first so a repeated sync in one test does not duplicate
        // them.
        db.deleteDataProduct();
        for (PosProductCategory c : got.get(0)) {
            db.insertCategoryProduct(c, 1);
            for (PosProduct p : c.product_list) {
                // Each product gets its category's id before insert, then every one of its prices
                // is inserted.
                p.category_id = c.category_id;
                db.insertProduct(p);
                for (PosProductPrice pr : p.product_prices) db.insertPrice(pr);
            }
        }
        db.close();
    }

    /**
     * Tests pass order id 0 for a table with no open order (T1) and 1 for T2's seeded order.
     */
    static void cacheTable(int tableId, String name, int orderId) {
        TablePos t = new TablePos();
        t.setTable_id(tableId);
        t.setTable_name(name);
        t.setPos_order_id(orderId);
        new PreferencesPosOrder(RuntimeEnvironment.getApplication()).cachingPOSTable(t);
    }

    @Test
    public void j52_addProductsAndSendOrder() {
        loginAs(Who.ADMIN);
        syncCatalogue();
        cacheTable(1, "T1", 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductOrder.class).putExtra("Num", "3");
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class, start).setup().get();
        RecyclerView products = order.findViewById(R.id.recycler_product);
        // The screen opens on the drinks: coffee at 0, tea at 1, orange juice at 2.
        assertEquals(3, products.getAdapter().getItemCount()); // Drinks: coffee, tea, orange juice

        PosUi.tap(products, 1, R.id.cvItem); // tea, one price: +1 each tap
        PosUi.tap(products, 1, R.id.cvItem);
        PosUi.tap(products, 0, R.id.cvItem); // coffee: S or L
        // Coffee has two prices and asks which one. Done with none picked adds no line, so only
        // tea reaches the cart.
        PosUi.click(PosUi.topDialog(order), R.id.btDone); // nothing picked: no line
        order.findViewById(R.id.btAddToCart).performClick();

        Intent toCart = shadowOf(order).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), toCart.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, toCart).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        assertEquals(1, lines.getAdapter().getItemCount());
        // Two teas at 20,000 make 40,000.
        assertTrue(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString().contains("40"));
        cart.findViewById(R.id.btSend).performClick();
        waitUntil(cart::isFinishing);

        // The cart finishes with result code 4545 once the order is posted.
        assertEquals(4545, shadowOf(cart).getResultCode());
        // The seeded order has id 1, so the new order is 2. It keeps the table, the guest count
        // "3" from the Num extra, and the 40,000 total.
        JsonObject saved = ApiServer.db().table("pos_orders").get(2);
        assertEquals(1, Json.i(saved, "table_id"));
        assertEquals(3, Json.i(saved, "per_num"));
        assertEquals(40000.0, Json.d(saved, "amount"), 0.001);
        // The cached table now points at the new order, so later screens open it.
        assertEquals(2, new PreferencesPosOrder(RuntimeEnvironment.getApplication()).getPosTable().getPos_order_id());
    }

    @Test
    public void j51_openOccupiedTableOrder() {
        loginAs(Who.ADMIN);
        cacheTable(2, "T2", 1);
        OldCartActivity cart = Robolectric.buildActivity(OldCartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        waitUntil(() -> lines.getAdapter() != null);
        // Order 1 has two lines, coffee ×2 (50,000) and fried rice (45,000), totalling 95,000.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertTrue(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString().contains("95"));
        assertEquals("T2", ((TextView) cart.findViewById(R.id.tvTable)).getText().toString());

        // add a tea to this open order
        syncCatalogue();
        cart.findViewById(R.id.btAddProduct).performClick();
        Intent toProducts = shadowOf(cart).getNextStartedActivityForResult().intent;
        // Adding to an open order starts the product screen with TYPE set to TYPE_ADD, and sending
        // appends to the same order.
        assertEquals(CartActivity.TYPE_ADD, toProducts.getIntExtra("TYPE", 0));
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class, toProducts).setup().get();
        PosUi.tap(order.findViewById(R.id.recycler_product), 1, R.id.cvItem);
        order.findViewById(R.id.btAddToCart).performClick();
        CartActivity more = Robolectric.buildActivity(CartActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.btSend).performClick();
        waitUntil(more::isFinishing);
        // The tea becomes a third line and adds 20,000 to order 1's amount, and no second order is
        // created.
        assertEquals(3, PosUi.lines(1).size());
        assertEquals(95000.0 + 20000.0, Json.d(ApiServer.db().table("pos_orders").get(1), "amount"), 0.001);
        assertEquals(1, ApiServer.db().table("pos_orders").size());
    }

    @Test
    public void j62_editLineAndSave() {
        loginAs(Who.ADMIN);
        cacheTable(2, "T2", 1);
        OldCartActivity cart = Robolectric.buildActivity(OldCartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        waitUntil(() -> lines.getAdapter() != null);
        PosUi.tap(lines, 1, R.id.cvItem); // fried rice 45000 x1
        android.support.v4.app.DialogFragment d = PosUi.topDialog(cart);
        ((EditText) d.getView().findViewById(R.id.etNewPrice)).setText("40000");
        ((EditText) d.getView().findViewById(R.id.etCount)).setText("2");
        PosUi.click(d, R.id.btConfirm);
        cart.findViewById(R.id.btSend).performClick();
        // The edit reaches the server only after send, so the test waits for qty 2. The amount is
        // then coffee 50,000 plus 2 × 40,000.
        waitUntil(() -> Json.d(PosUi.lines(1).get(1), "qty") == 2);
        assertEquals(40000.0, Json.d(PosUi.lines(1).get(1), "price_new"), 0.001);
        assertEquals(50000.0 + 80000.0, Json.d(ApiServer.db().table("pos_orders").get(1), "amount"), 0.001);
    }

    /** Cancel in the price-and-quantity dialog leaves the line as it was, price override included. */
    @Test
    public void lineEditCancelKeepsLine() {
        loginAs(Who.ADMIN);
        cacheTable(2, "T2", 1);
        OldCartActivity cart = Robolectric.buildActivity(OldCartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        waitUntil(() -> lines.getAdapter() != null);
        PosUi.tap(lines, 1, R.id.cvItem);
        android.support.v4.app.DialogFragment d = PosUi.topDialog(cart);
        ((EditText) d.getView().findViewById(R.id.etNewPrice)).setText("40000");
        PosUi.click(d, R.id.btConfirm);
        TextView total = cart.findViewById(R.id.tvTotalPrice);
        // Confirming the 40,000 override gives 50,000 + 40,000 = 90,000.
        assertTrue(total.getText().toString().contains("90"));

        PosUi.tap(lines, 1, R.id.cvItem);
        d = PosUi.topDialog(cart);
        ((EditText) d.getView().findViewById(R.id.etNewPrice)).setText("1000");
        PosUi.click(d, R.id.btCancel);
        // After cancel the typed 1,000 is ignored and the total stays 90,000.
        assertTrue(total.getText().toString().contains("90"));
        assertNotNull(cart);
    }

    /** A product on sale (sale price 25000 instead of 30000) is charged at its sale price, in the cart, the open order and the payment. */
    @Test
    public void salePriceIsChargedEverywhere() {
        loginAs(Who.ADMIN);
        JsonObject juice = ApiServer.db().table("products").first("name", "Orange juice");
        // The sale price goes on the server's first juice price before syncCatalogue, so the local
        // copy carries it.
        Json.array(juice, "prices").get(0).getAsJsonObject().addProperty("discount", 25000);
        syncCatalogue();
        cacheTable(1, "T1", 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductOrder.class).putExtra("Num", "2");
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class, start).setup().get();
        RecyclerView products = order.findViewById(R.id.recycler_product);
        // Position 2 is orange juice; two taps at 25,000 give 50,000.
        PosUi.tap(products, 2, R.id.cvItem);
        PosUi.tap(products, 2, R.id.cvItem);
        order.findViewById(R.id.btAddToCart).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        PosUi.layout(cart.findViewById(R.id.recycler_view));
        assertTrue(((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString().contains("50"));
        cart.findViewById(R.id.btSend).performClick();
        waitUntil(cart::isFinishing);

        // No table is cached again: sending updated the cached table with the new order, which the
        // open-order and payment screens load.
        OldCartActivity old = Robolectric.buildActivity(OldCartActivity.class).setup().get();
        RecyclerView lines = old.findViewById(R.id.recycler_view);
        waitUntil(() -> lines.getAdapter() != null);
        PosUi.layout(lines);
        assertTrue(((TextView) old.findViewById(R.id.tvTotalPrice)).getText().toString().contains("50"));
        PosPaymentActivity pay = Robolectric.buildActivity(PosPaymentActivity.class).setup().get();
        waitUntil(() -> ((TextView) pay.findViewById(R.id.tvAmount)).getText().toString().contains("50"));
        pay.findViewById(R.id.btConfirm).performClick();
        waitUntil(pay::isFinishing);
        assertEquals(50000.0, Json.d(ApiServer.db().table("pos_payments").list().get(0), "real_payment"), 0.001);
    }
}
