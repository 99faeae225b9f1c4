/*
 * Robolectric tests for an outlet's membership tiers and point values, run against the in-process
 * API server. The setup test ticks tiers on MemberSetupActivity and checks the member_define rows
 * and the outlet's outlet_m_d_v values. The details tests feed MemberDetailsActivity a serialized
 * MemberPoint built from the server's current tiers, then add tiers through DialogMembers.
 * openAddDialog must run before tick, because tick reads the dialog's rows.
 */
package com.ixbemex.outletpartner.activity.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogMembers;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.MemberPoint;
import com.ixbemex.outletpartner.model.Point;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** J32–J33: an outlet's membership tiers and point values. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends ApiTestSupport {

    private static List<JsonObject> tiers() {
        // The table is reread on every call, so the result reflects changes the screen made.
        return ApiServer.db().table("member_define").where("outlet_id", CoreSeed.OUTLET_ID);
    }

    /** What ProgramListActivity passes: the outlet's tiers and point values as MemberPoint JSON. */
    private static Intent detailsIntent(String... names) {
        // The nested loop keeps, in table order, each tier whose name is among the arguments.
        // Names with no matching tier are skipped.
        MemberPoint mp = new MemberPoint();
        mp.memberList = new ArrayList<>();
        for (JsonObject t : tiers()) {
            for (String n : names) {
                if (n.equals(Json.str(t, "member_name"))) mp.memberList.add(new Gson().fromJson(t, Member.class));
            }
        }
        mp.point = new Point();
        // Fixed point values, so the screen's formatted invoice value can be compared.
        mp.point.invoice_value = 10000;
        mp.point.payment_value = 1000;
        return new Intent().putExtra(MemberDetailsActivity.JSON_STRING, new Gson().toJson(mp));
    }

    @Test
    public void j32_setupTiersAndPointValues() {
        loginAs(Who.ADMIN);
        MemberSetupActivity a = Robolectric.buildActivity(MemberSetupActivity.class, new Intent()).setup().get();
        ListView list = a.findViewById(R.id.list);
        // The list should show one row per entry in member_defaults. The test waits until that
        // many children exist before reading them.
        int ranks = ApiServer.db().table("member_defaults").size();
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == ranks);

        // Stays null if no row is labelled Platinum.
        View platinum = null;
        for (int i = 0; i < ranks; i++) {
            CheckBox c = list.getChildAt(i).findViewById(R.id.cbxMember);
            if ("Platinum".equals(c.getText().toString())) platinum = list.getChildAt(i);
        }
        platinum.findViewById(R.id.cbxMember).performClick();
        ((EditText) platinum.findViewById(R.id.etPercent)).setText("20");
        ((EditText) a.findViewById(R.id.etInvoice)).setText("20000");
        ((EditText) a.findViewById(R.id.etPayment)).setText("500");
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);

        // After submit, only the ticked tier remains for the outlet.
        assertEquals(1, tiers().size());
        assertEquals("Platinum", Json.str(tiers().get(0), "member_name"));
        assertEquals(20, Json.i(tiers().get(0), "discount"));
        // Point values are stored on the outlet record, not as tiers.
        JsonObject point = ApiServer.db().table("outlets").get(CoreSeed.OUTLET_ID).getAsJsonObject("outlet_m_d_v");
        assertEquals(20000, Json.d(point, "invoice_value"), 0);
        assertEquals(500, Json.d(point, "payment_value"), 0);
    }

    private static DialogMembers openAddDialog(MemberDetailsActivity a) {
        a.findViewById(R.id.ivAdd).performClick();
        // Pending transactions are run so the dialog can be found by its tag right after the
        // click. Idling then lets its list fill.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogMembers d = (DialogMembers) a.getSupportFragmentManager()
                .findFragmentByTag(DialogMembers.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static void tick(DialogMembers d, int row, String discount) {
        RecyclerView rv = d.getDialog().findViewById(R.id.rvMembers);
        View item = rv.getChildAt(row);
        item.findViewById(R.id.cbxMember).performClick();
        EditText percent = item.findViewById(R.id.etPercent);
        // Focus is given to the field before text is entered, as when a user types.
        percent.requestFocus();
        percent.setText(discount);
    }

    @Test
    public void j33_viewAndAddTiers() {
        loginAs(Who.ADMIN);
        MemberDetailsActivity a = Robolectric.buildActivity(MemberDetailsActivity.class,
                detailsIntent("Silver", "Gold")).setup().get();
        ListView list = a.findViewById(R.id.list);
        // highest discount first
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Gold", ((Member) list.getAdapter().getItem(0)).member_name);
        assertEquals(Utils.formatCurrency(10000), ((TextView) a.findViewById(R.id.tvInvoice)).getText().toString());
        View add = a.findViewById(R.id.ivAdd);
        // Waits for the loading dialog to close before checking the add button.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, add.getVisibility());

        DialogMembers d = openAddDialog(a);
        RecyclerView rv = d.getDialog().findViewById(R.id.rvMembers);
        // Only Platinum is offered, since Silver and Gold are already passed in.
        assertEquals(1, rv.getAdapter().getItemCount());
        tick(d, 0, "15");
        d.getDialog().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);

        assertEquals("Platinum", ((Member) list.getAdapter().getItem(0)).member_name);
        assertEquals(3, tiers().size());
        // The new tier is the third row in the server table.
        assertEquals(15, Json.i(tiers().get(2), "discount"));
        // every defined tier is in use now
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void addingATierTheServerRefuses_leavesTheScreenUsable() {
        loginAs(Who.ADMIN);
        // the screen was opened before Gold was added elsewhere
        MemberDetailsActivity a = Robolectric.buildActivity(MemberDetailsActivity.class, detailsIntent("Silver"))
                .setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        DialogMembers d = openAddDialog(a);
        RecyclerView rv = d.getDialog().findViewById(R.id.rvMembers);
        // Two tiers are offered because the screen knows only Silver, while Gold already exists on
        // the server. Ticking row 0 asks for a tier the server refuses.
        assertEquals(2, rv.getAdapter().getItemCount());
        tick(d, 0, "10");
        d.getDialog().findViewById(R.id.btnYes).performClick();
        // bounded settle: the refusal changes nothing that shows
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // No dialog is left showing.
        assertFalse(latest != null && latest.isShowing());
        // Neither the list nor the server tiers changed.
        assertEquals(1, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(2, tiers().size());

    }
}
