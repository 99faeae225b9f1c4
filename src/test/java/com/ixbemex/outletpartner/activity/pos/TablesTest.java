/*
 * Tests the table grid's taps and the cart actions that move, join and print orders. host() stores
 * CURRENT_VIEW 1 before building PosTablesActivity, so it opens as the grid whose positions the
 * host comment lists. Opening a table caches a TablePos in PreferencesPosOrder, which the tests
 * read back. oldCart() sets that cache through OrderingTest.cacheTable before building
 * OldCartActivity. Outcomes are checked on the next started intent, on the stored pos_orders rows,
 * or on the bytes captured by HsBluetoothPrintDriver.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import apiserver.Json;

/** J49, J50, J57, J63: the table grid's taps, moving and joining orders, the kitchen ticket. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest extends ApiTestSupport {

    /** PosTablesActivity in its grid view (CURRENT_VIEW 1): 0 "Ground floor", 1 T1, 2 T2, 3 T3, 4 "Terrace", 5 T4, 6 T5. */
    private static PosTablesActivity host() {
        // The preference must be written before the activity is built for the grid view to be
        // used.
        new Preferences(RuntimeEnvironment.getApplication()).putIntValue("CURRENT_VIEW", 1);
        PosTablesActivity a = Robolectric.buildActivity(PosTablesActivity.class).setup().get();
        waitUntil(() -> a.recyclerView.getAdapter() != null && a.recyclerView.getAdapter().getItemCount() == 7);
        return a;
    }

    /**
     * Returns the activity's own grid field rather than looking it up by id.
     */
    private static RecyclerView grid(PosTablesActivity host) {
        return host.recyclerView;
    }

    @Test
    public void j50_openFreeTableWithGuests() {
        loginAs(Who.ADMIN);
        PosTablesActivity host = host();
        RecyclerView rv = grid(host);
        // Position 1 is T1. Tapping a free table asks for a guest count instead of opening a cart.
        PosUi.tap(rv, 1, R.id.layout); // T1, free
        DialogFragment d = PosUi.topDialog(host);
        ((EditText) d.getView().findViewById(R.id.etNumber)).setText("4");
        PosUi.click(d, R.id.btnOk);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductOrder.class.getName(), next.getComponent().getClassName());
        // The guest count travels as the String extra "Num". The cached table has order id 0
        // because a free table has no order yet.
        assertEquals("4", next.getStringExtra("Num"));
        TablePos cached = new PreferencesPosOrder(RuntimeEnvironment.getApplication()).getPosTable();
        assertEquals(1, cached.getTable_id());
        assertEquals(0, cached.getPos_order_id());
    }

    @Test
    public void j49_seeGuestsAndOpenOccupiedTable() {
        loginAs(Who.ADMIN);
        PosTablesActivity host = host();
        RecyclerView rv = grid(host);
        TextView guests = PosUi.row(rv, 2).findViewById(R.id.tvNumClient); // T2
        // T2's order seats 2, shown as the count followed by the client string.
        assertEquals("2 " + host.getString(R.string.client), guests.getText().toString());
        guests.performClick();
        DialogFragment d = PosUi.topDialog(host);
        RecyclerView clients = d.getView().findViewById(R.id.recycler_view);
        // The guest dialog lists the one client attached to order 1.
        assertEquals(1, clients.getAdapter().getItemCount());
        assertEquals("Nguyen Van An", ((TextView) PosUi.row(clients, 0).findViewById(R.id.tvName)).getText().toString());
        PosUi.click(d, R.id.btnNo);

        // Tapping occupied T2 opens OldCartActivity directly and caches its order id 1.
        PosUi.tap(rv, 2, R.id.layout);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OldCartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, new PreferencesPosOrder(RuntimeEnvironment.getApplication()).getPosTable().getPos_order_id());
    }

    /** A guest count must be a positive whole number: nothing opens for 0. */
    @Test
    public void guestCountMustBePositive() {
        loginAs(Who.ADMIN);
        PosTablesActivity host = host();
        RecyclerView rv = grid(host);
        PosUi.tap(rv, 1, R.id.layout);
        DialogFragment d = PosUi.topDialog(host);
        EditText n = d.getView().findViewById(R.id.etNumber);
        // A count of 0 is rejected: the field gets an error and no activity starts.
        n.setText("0");
        PosUi.click(d, R.id.btnOk);
        assertTrue(n.getError() != null);
        assertNull(shadowOf(host).getNextStartedActivity());

        // a second tap caches the table again with one date before its time, not two
        PosUi.click(d, R.id.ivClose);
        PosUi.tap(rv, 1, R.id.layout);
        String time = new PreferencesPosOrder(RuntimeEnvironment.getApplication()).getPosTable().getPos_time_order();
        // matches() tests the whole string, so a time with a doubled date fails the pattern.
        assertTrue(time, time.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }

    /**
     * Waits only until the cart's list has an adapter, not for any line count.
     */
    private static OldCartActivity oldCart(int table, String name, int order) {
        OrderingTest.cacheTable(table, name, order);
        OldCartActivity cart = Robolectric.buildActivity(OldCartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        waitUntil(() -> lines.getAdapter() != null);
        return cart;
    }

    @Test
    public void j57_moveThenJoinOrders() {
        loginAs(Who.ADMIN);
        OldCartActivity cart = oldCart(2, "T2", 1);
        cart.findViewById(R.id.btMove).performClick();
        DialogFragment tables = PosUi.topDialog(cart);
        RecyclerView rv = tables.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter() != null);
        PosUi.tap(rv, 1, R.id.layout); // header "Ground floor", then T1
        PosUi.click(PosUi.topDialog(cart), R.id.btnYes);
        waitUntil(cart::isFinishing);
        // Order 1 now belongs to table 1.
        assertEquals(1, Json.i(ApiServer.db().table("pos_orders").get(1), "table_id"));

        // a second order on T3, joined into T1's order
        JsonObject other = Json.obj("outlet_id", 1, "table_id", 3, "per_num", 1, "paid", false, "product_list",
                Json.arr(Json.obj("product_order_id", 90, "product_id", 2, "name", "Tea", "product_name", "Tea",
                        "price", 20000, "qty", 1)), "client_list", new JsonArray(), "pos_order_date", "");
        // insert returns the new order's id, which oldCart then caches for T3.
        int otherId = ApiServer.db().table("pos_orders").insert(other);
        OldCartActivity cart3 = oldCart(3, "T3", otherId);
        cart3.findViewById(R.id.btJoin).performClick();
        DialogFragment join = PosUi.topDialog(cart3);
        RecyclerView rv2 = join.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> rv2.getAdapter() != null);
        assertEquals(2, rv2.getAdapter().getItemCount()); // header + T1 (the only other table with an order)
        PosUi.tap(rv2, 1, R.id.layout);
        PosUi.click(PosUi.topDialog(cart3), R.id.btnYes);
        waitUntil(cart3::isFinishing);
        // The joined order is deleted, and its Tea line is added to order 1's two lines, making 3.
        assertNull(ApiServer.db().table("pos_orders").get(otherId));
        assertEquals(3, PosUi.lines(1).size());
        // Guests add up: 2 from order 1 plus 1 from the joined order gives 3.
        assertEquals(3, Json.i(ApiServer.db().table("pos_orders").get(1), "per_num"));
    }

    @Test
    public void j63_printChosenItemsForKitchen() {
        loginAs(Who.ADMIN);
        HsBluetoothPrintDriver printer = HsBluetoothPrintDriver.getInstance();
        // The driver is connected to a remote device built from a fixed address, and its captured
        // bytes are cleared so only this ticket is read.
        printer.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        HsBluetoothPrintDriver.clearSentBytes();
        OldCartActivity cart = oldCart(2, "T2", 1);
        cart.findViewById(R.id.btPrint).performClick();
        DialogFragment d = PosUi.topDialog(cart);
        RecyclerView items = d.getView().findViewById(R.id.recycler_view);
        PosUi.tap(items, 1, R.id.cvItem); // fried rice only
        assertFalse(((CheckBox) d.getView().findViewById(R.id.checkBox2)).isChecked());
        PosUi.click(d, R.id.btDone);
        // The captured bytes are decoded as UTF-8. The ticket must name the table and the chosen
        // line, but not the unchosen coffee.
        String ticket = new String(HsBluetoothPrintDriver.getSentBytes(), StandardCharsets.UTF_8);
        assertTrue(ticket.contains("T2"));
        assertTrue(ticket.contains("Fried rice"));
        assertFalse(ticket.contains("Coffee"));
        // The printer is stopped before the second part of the test.
        printer.stop();

        // a new order's cart names its lines in the ticket dialog too
        OrderingTest.syncCatalogue();
        // The catalogue is synced first, then T1 is cached with no order, the same way a free
        // table is opened.
        OrderingTest.cacheTable(1, "T1", 0);
        ProductOrder order = Robolectric.buildActivity(ProductOrder.class).setup().get();
        PosUi.tap(order.findViewById(R.id.recycler_product), 1, R.id.cvItem);
        order.findViewById(R.id.btAddToCart).performClick();
        // The CartActivity is built from the intent ProductOrder started after Add to cart, so it
        // receives the chosen product.
        CartActivity fresh = Robolectric.buildActivity(CartActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        fresh.findViewById(R.id.btPrint).performClick();
        View line = PosUi.row(PosUi.topDialog(fresh).getView().findViewById(R.id.recycler_view), 0);
        // The product at row 1 of the catalogue is expected to be the cart's first line, named
        // starting with "Tea".
        assertTrue(((TextView) line.findViewById(R.id.tvName)).getText().toString().startsWith("Tea"));
    }
}
