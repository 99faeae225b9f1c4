/*
 * Tests SplitOldCartActivity, which splits T2's seeded order 1 by moving tapped lines to a second
 * order. open() caches T2 with order 1 as the current POS table in PreferencesPosOrder, then
 * builds the activity and waits for both lines to be listed. Results are read from the pos_orders
 * table of the ApiServer database. A valid split adds order 2 and shrinks order 1, while moving
 * nothing or everything leaves a single order.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** J56: split the seeded order 1 of table T2 (coffee ×2, fried rice ×1) into two orders. */
@RunWith(RobolectricTestRunner.class)
public class SplitBillTest extends ApiTestSupport {

    private SplitOldCartActivity open() {
        loginAs(Who.ADMIN);
        TablePos t = new TablePos();
        t.setTable_id(2);
        t.setTable_name("T2");
        t.setPos_order_id(1);
        t.setPer_num(2);
        // The table is cached before the activity is built, and it carries order id 1 to the split
        // screen.
        new PreferencesPosOrder(RuntimeEnvironment.getApplication()).cachingPOSTable(t);
        SplitOldCartActivity a = Robolectric.buildActivity(SplitOldCartActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return a;
    }

    @Test
    public void j56_splitBill() {
        SplitOldCartActivity a = open();
        RecyclerView first = a.findViewById(R.id.recycler_view);
        // One tap on row 0 moves a single coffee, so order 1 keeps both lines with the coffee's
        // qty down from 2 to 1.
        PosUi.tap(first, 0, R.id.cvItem);
        a.findViewById(R.id.btPayment).performClick();
        waitUntil(a::isFinishing);

        assertEquals(4545, shadowOf(a).getResultCode());
        List<JsonObject> kept = PosUi.lines(1);
        assertEquals(2, kept.size());
        assertEquals(1.0, Json.d(kept.get(0), "qty"), 0);
        JsonObject moved = ApiServer.db().table("pos_orders").get(2);
        assertEquals(2, Json.i(moved, "table_id"));
        assertEquals(1, Json.array(moved, "product_list").size());
        // The moved order holds one coffee: 1 × 25,000 = 25,000.
        assertEquals(25000.0, Json.d(moved, "amount"), 0.001);
        // Order 1 keeps one coffee and the fried rice: 25,000 + 45,000 = 70,000.
        assertEquals(25000.0 + 45000.0, Json.d(ApiServer.db().table("pos_orders").get(1), "amount"), 0.001);
    }

    /** Splitting with nothing moved, or with everything moved, is refused and the screen stays usable. */
    @Test
    public void splitNeedsProductsOnBothSides() {
        SplitOldCartActivity a = open();
        RecyclerView first = a.findViewById(R.id.recycler_view);
        // With nothing moved, the press only raises a toast, and both lines, the screen and the
        // single order remain.
        a.findViewById(R.id.btPayment).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, first.getAdapter().getItemCount());
        assertFalse(a.isFinishing());
        assertEquals(1, ApiServer.db().table("pos_orders").size());
        // A second refused press must not create an order either.
        a.findViewById(R.id.btPayment).performClick();
        assertEquals(1, ApiServer.db().table("pos_orders").size());

        SplitOldCartActivity b = open();
        RecyclerView rv = b.findViewById(R.id.recycler_view);
        // Two taps on row 0 and one on row 1 match coffee ×2 and fried rice ×1, so every unit
        // moves to the new side.
        PosUi.tap(rv, 0, R.id.cvItem);
        PosUi.tap(rv, 0, R.id.cvItem);
        PosUi.tap(rv, 1, R.id.cvItem);
        // The toast from the first activity is cleared so that the wait below sees only this
        // press's toast.
        ShadowToast.reset();
        b.findViewById(R.id.btPayment).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Any progress dialog must be gone after the refusal, or the screen would stay blocked.
        assertTrue(!(latest instanceof ProgressDialog) || !latest.isShowing());
        assertEquals(1, ApiServer.db().table("pos_orders").size());
    }

    /**
     * Returns the ShadowActivity that getResultCode is read from, since this file has no static
     * import of Shadows.shadowOf.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(SplitOldCartActivity a) {
        return org.robolectric.Shadows.shadowOf(a);
    }
}
