/*
 * Robolectric tests drive OfferActivity against the ApiServer test server and then check both the
 * screen and the server's tables. The helper open builds the activity with a client's id, name and
 * rank, and waits for the coupon list to fill, so each test starts from a loaded screen. The first
 * test enters a cost, lets the points be derived, picks a coupon through its details dialog and
 * confirms. The second submits with no program ticked and checks that no transaction reaches the
 * server and that the balance is unchanged.
 */
package com.ixbemex.outletpartner.activity.offers;

import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.AN;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.holding;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.points;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.program;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.programName;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.row;
import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.fragment.DialogOfferConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogProgramFragment;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** J17: an offer on an invoice (points earned, programs given). */
@RunWith(RobolectricTestRunner.class)
public class OfferJobsTest extends ApiTestSupport {

    /** What CheckInActivity and OfferQRCodeActivity send. */
    private static OfferActivity open(int clientId, String name, String rank) {
        // The activity reads these three extras; the test later expects CLIENT_NAME to show in
        // tvCustomerName.
        Intent i = new Intent().putExtra("CLIENT_ID", clientId).putExtra("CLIENT_NAME", name)
                .putExtra("CLIENT_MEMBER", rank);
        OfferActivity a = Robolectric.buildActivity(OfferActivity.class, i).setup().get();
        LinearLayout coupons = a.findViewById(R.id.linProgramCoupon);
        // The coupon container only gets children once the program list has arrived. Without this
        // wait, the row lookups in the tests would run against an empty container.
        waitUntil(() -> coupons.getChildCount() > 0);
        return a;
    }

    @Test
    public void j17_offerPointsAndCouponOnInvoice() {
        loginAs(Who.STAFF);
        // The id of this program is kept so that its row and the client's holding of it can be
        // found later. The other two programs are created but never ticked.
        int coupon = program(3);
        program(1);
        program(2);
        OfferActivity a = open(AN, "Nguyen Van An", "Silver");
        assertEquals("Nguyen Van An", ((TextView) a.findViewById(R.id.tvCustomerName)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linProgramLoyalty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linProgramAccumulate).getVisibility());

        EditText cost = a.findViewById(R.id.etCost);
        cost.setText("250000");
        // The cost field reformats what is typed with a thousands separator, so 250000 reads back
        // as "250,000".
        assertEquals("250,000", cost.getText().toString());
        // Tapping the pen asks for the points, which arrive later, hence the wait: 250,000 /
        // 10,000 gives 25.
        a.findViewById(R.id.ivPen).performClick();
        EditText point = a.findViewById(R.id.etPoint);
        // the seed outlet earns 1 point per 10,000
        waitUntil(() -> "25".equals(point.getText().toString()));
        ((EditText) a.findViewById(R.id.etPaymentNo)).setText("INV-17");

        // the coupon is read about, then chosen from its details
        View couponRow = row(a.findViewById(R.id.linProgramCoupon), programName(coupon));
        // Tapping the name opens the program's details instead of toggling the box. Confirming in
        // that dialog is what ticks the checkbox.
        couponRow.findViewById(R.id.tvName).performClick();
        DialogProgramFragment details = shown(a, DialogProgramFragment.class);
        details.getDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(((CheckBox) couponRow.findViewById(R.id.cbxProgram)).isChecked());
        a.findViewById(R.id.btnSubmit).performClick();

        DialogOfferConfirmFragment confirm = shown(a, DialogOfferConfirmFragment.class);
        assertEquals("25", ((TextView) confirm.getDialog().findViewById(R.id.tvPoint)).getText().toString());
        assertEquals("250,000", ((TextView) confirm.getDialog().findViewById(R.id.tvCost)).getText().toString());
        LinearLayout chosen = confirm.getDialog().findViewById(R.id.linPrograms);
        // Only the ticked coupon is listed; programs 1 and 2 were never chosen.
        assertEquals(1, chosen.getChildCount());
        confirm.getDialog().findViewById(R.id.btnConfirm).performClick();
        // Confirming sends the offer, and the activity finishing is the sign that the server
        // answered.
        waitUntil(a::isFinishing);

        // The client starts with 500 points, as the second test shows, so 500 + 25 = 525.
        assertEquals(525, points(AN));
        assertEquals(1, Json.i(holding(AN, coupon), "qty"));
        // The newest transaction is the last row. The invoice value is stored as the number
        // 250000, not the formatted "250,000".
        List<JsonObject> done = ApiServer.db().table("loyalty_transactions").list();
        assertEquals("INV-17", Json.str(done.get(done.size() - 1), "invoice_no"));
        assertEquals(250000, Json.d(done.get(done.size() - 1), "invoice_value"), 0);
    }

    @Test
    public void offerWithoutProgram_asksForOneAndSendsNothing() {
        loginAs(Who.STAFF);
        program(3);
        OfferActivity a = open(AN, "Nguyen Van An", "Silver");
        ((EditText) a.findViewById(R.id.etCost)).setText("50000");
        // Submitting with a cost but no program ticked.
        a.findViewById(R.id.btnSubmit).performClick();

        // A message dialog is shown in place of the confirm dialog.
        assertNotNull(shown(a, DialogMessageFragment.class));
        assertEquals(null, shown(a, DialogOfferConfirmFragment.class));
        assertFalse(a.isFinishing());
        // The balance stays at 500 and no transaction row is written.
        assertEquals(500, points(AN));
        assertEquals(0, ApiServer.db().table("loyalty_transactions").size());
    }
}
