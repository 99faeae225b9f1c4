/*
 * Tests ViewOrderActivity as staff. The in-store list shows only open orders, and a tapped row
 * opens OldCartActivity for its table. btOnline swaps that list for a second one of online orders.
 * lay() gives each list fixed bounds so that rows can be read through getChildAt.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Json;

/** J67 and the online tab of J68 on ViewOrderActivity (MainActivity's btOnline, no extras). */
@RunWith(RobolectricTestRunner.class)
public class ViewOrderJobsTest extends ApiTestSupport {

    /**
     * measure(0, 0) is an UNSPECIFIED spec, and the 1000 × 2000 layout creates the visible rows.
     */
    private static void lay(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void j67_openAnInStoreOrder() {
        loginAs(Who.STAFF);
        // a paid order is no longer open
        ApiServer.db().table("pos_orders").insert(Json.obj("outlet_id", 1, "table_id", 1, "per_num", 1, "paid", true,
                "pos_order_date", "01/02/2026 10:00:00 AM", "order_no", 9, "product_list", new com.google.gson.JsonArray()));
        // A paid order was just inserted. The list must still hold only the seeded open order 1 of
        // T2, so paid orders are filtered out.
        ViewOrderActivity a = Robolectric.buildActivity(ViewOrderActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        lay(list);
        View row = list.getChildAt(0);
        assertEquals("T2", ((TextView) row.findViewById(R.id.tvTable)).getText().toString());
        // The order number is shown with a leading "#".
        assertEquals("#1", ((TextView) row.findViewById(R.id.tvOrderNo)).getText().toString());

        row.findViewById(R.id.cvItem).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OldCartActivity.class.getName(), next.getComponent().getClassName());
        // The tap caches T2 (table id 2) as the current POS table before OldCartActivity starts.
        assertEquals(2, new PreferencesPosOrder(a).getPosTable().getTable_id());
    }

    @Test
    public void j68_onlineTab() {
        loginAs(Who.STAFF);
        ViewOrderActivity a = Robolectric.buildActivity(ViewOrderActivity.class).setup().get();
        a.findViewById(R.id.btOnline).performClick();
        RecyclerView online = a.findViewById(R.id.list2);
        // The online list is polled until its three online orders are bound.
        waitUntil(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, online.getVisibility());
        // The two lists swap visibility: online becomes VISIBLE and in-store INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.list).getVisibility());
        lay(online);
        assertEquals("Le Van Cuong", ((TextView) online.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }
}
