/*
 * Logs in as admin, opens the POS tables screen and checks both ways it shows tables: a pager with
 * one tab per table group, then a single grid after the layout menu action. Each check polls with
 * waitUntil until an adapter reaches its expected count. Row 2 of the grid is T2, whose seeded
 * open order must show its amount.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J48: every table's state, by group tabs or as one grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PosTablesJobsTest extends ApiTestSupport {

    @Test
    public void j48_seeTablesByGroupOrGrid() {
        loginAs(Who.ADMIN);
        PosTablesActivity a = Robolectric.buildActivity(PosTablesActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("GROUND FLOOR", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("TERRACE", pager.getAdapter().getPageTitle(1).toString());
        // The group list is also cached in PreferencesPosOrder, with one entry per tab.
        assertEquals(2, new PreferencesPosOrder(RuntimeEnvironment.getApplication()).getPosTableList().size());

        shadowOf(a).clickMenuItem(R.id.action_layout);
        RecyclerView grid = a.recyclerView; // the pages hold recycler_view ids of their own
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7); // 2 headers, 5 tables
        TextView amount = PosUi.row(grid, 2).findViewById(R.id.tvAmount); // T2, the seeded open order
        // Only checks that "95" appears, so the assertion holds however the amount is grouped or
        // suffixed.
        assertTrue(amount.getText().toString().contains("95"));
    }
}
