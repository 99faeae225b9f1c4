/*
 * Tests the admin report of client visits for the current day and the card opened from a row.
 * checkIn() writes rows straight into the server's checkins table, and open() builds the report
 * screen, waits for its adapter and lays out the list so rows can be read. card() finds the report
 * dialog fragment, and the tests wait on it to open and close. One test also empties the checkins
 * table and reloads with the view button; the other adds visits from another day and another
 * outlet and expects the count unchanged.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogClientReportFragment;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** J79: the client visit report of a day, and a client's card. */
@RunWith(RobolectricTestRunner.class)
public class ClientVisitReportTest extends ApiTestSupport {

    /**
     * Inserts a visit at the seed outlet, at table T3, with the date written in CoreSeed.DATE_TIME
     * format.
     */
    private static void checkIn(int clientId, LocalDateTime when) {
        ApiServer.db().table("checkins").insert(Json.obj("client_id", clientId, "outlet_id", CoreSeed.OUTLET_ID,
                "table_no", "T3", "date", when.format(CoreSeed.DATE_TIME)));
    }

    private static RecyclerView open() {
        ViewReportClientActivity a = Robolectric.buildActivity(ViewReportClientActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        // Layout is forced so the list has row views to read and click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void j79_clientVisitReportWithACard() {
        loginAs(Who.ADMIN);
        // An (client 1) comes back later today; Binh (client 2) came once
        checkIn(1, LocalDateTime.now().withHour(0).withMinute(5));
        RecyclerView list = open();
        // Two clients appear: An, with the added visit, and Binh.
        assertEquals(2, list.getAdapter().getItemCount());
        View an = list.getChildAt(0);
        assertEquals("Nguyen Van An", ((TextView) an.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Silver", ((TextView) an.findViewById(R.id.tvType)).getText().toString());

        an.findViewById(R.id.cvItem).performClick();
        // The list's context is the report activity, which is then used to look up the card
        // fragment.
        ViewReportClientActivity a = (ViewReportClientActivity) list.getContext();
        waitUntil(() -> card(a) != null && card(a).getView() != null);
        DialogClientReportFragment card = card(a);
        View v = card.getView();
        // The card counts An's visits as 2.
        assertEquals("2", ((TextView) v.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("Silver", ((TextView) v.findViewById(R.id.tvRank)).getText().toString());
        assertEquals("Male", ((TextView) v.findViewById(R.id.etName)).getText().toString());
        assertEquals("01/01/1990", ((TextView) v.findViewById(R.id.etEmail)).getText().toString());
        v.findViewById(R.id.ivClose).performClick();
        waitUntil(() -> card(a) == null);
        // a period without visits empties the list
        ApiServer.db().table("checkins").deleteWhere(c -> true);
        // btView asks for the report again; once it loads, the list is empty.
        a.findViewById(R.id.btView).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Unlike ClientJobsTest's helper, this one returns the fragment even before its view exists,
     * so callers also check getView().
     */
    private static DialogClientReportFragment card(ViewReportClientActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogClientReportFragment) return (DialogClientReportFragment) f;
        }
        return null;
    }

    @Test
    public void visitsOutsideTheDayAreNotCounted() {
        loginAs(Who.ADMIN);
        // a visit of last week and one of another outlet stay out of today's report
        checkIn(3, LocalDateTime.now().minusDays(7));
        // A visit dated now but at CoreSeed.BRANCH_ID is another outlet's, so it is left out too.
        ApiServer.db().table("checkins").insert(Json.obj("client_id", 3, "outlet_id", CoreSeed.BRANCH_ID,
                "table_no", "T1", "date", CoreSeed.now()));
        RecyclerView list = open();
        // The count is still the two clients seen in the first test.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
