/*
 * Walks the check-in screen as staff: the outlet's check-ins, a filter by table number, and a
 * customer's card opened by tapping a row. From the card the tests go on to paying by points or to
 * an offer, and check the intent the activity starts, with the customer's id, name and rank. Rows
 * are tapped with real touch events after the list is laid out at a fixed size, because a
 * RecyclerView has no row views until it is measured and laid out.
 */
package com.ixbemex.outletpartner.activity.checkins;

import static com.ixbemex.outletpartner.activity.offers.LoyaltyFixtures.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.offers.OfferActivity;
import com.ixbemex.outletpartner.activity.payments.PaymentByPointActivity;
import com.ixbemex.outletpartner.fragment.DialogCustomerFragment;
import com.ixbemex.outletpartner.fragment.DialogPaymentOptions;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** J16 and J102: the outlet's check-ins by table, a customer's card, then an offer or a payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobsTest extends ApiTestSupport {

    /**
     * Builds the activity and waits until the first load puts at least one row in the list, so
     * callers can count and tap rows at once.
     */
    private static CheckInActivity open() {
        CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return a;
    }

    /** A finger tap on the row at the position. */
    private static void tap(RecyclerView list, int position) {
        // Exact sizes of 480 by 800 let the list bind its first rows; without a layout
        // findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch lands at the row's centre, with a down and an up at the same point 50 ms
        // apart.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads the name from a row that has already been laid out, as tap does before it.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvName)).getText()
                .toString();
    }

    @Test
    public void j16_checkInsByTableThenPayByPoints() {
        loginAs(Who.STAFF);
        CheckInActivity a = open();
        RecyclerView list = a.findViewById(R.id.list);
        Spinner tables = a.findViewById(R.id.spnTableNo);
        // The spinner holds three entries with "T2" at index 2; before filtering both check-ins
        // from today are listed.
        waitUntil(() -> tables.getAdapter().getCount() == 3);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("T2", tables.getAdapter().getItem(2));

        tables.setSelection(2);
        // Choosing T2 narrows the list to the one check-in at that table, Tran Thi Binh's.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        assertEquals("Tran Thi Binh", name(list, 0));
        DialogCustomerFragment card = shown(a, DialogCustomerFragment.class);
        card.getDialog().findViewById(R.id.btnPayment).performClick();
        shown(a, DialogPaymentOptions.class).getDialog().findViewById(R.id.btnPayByPoint).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentByPointActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing CLIENT_ID fail; the extras carry client 2 with the Gold
        // rank.
        assertEquals(2, next.getIntExtra("CLIENT_ID", -1));
        assertEquals("Tran Thi Binh", next.getStringExtra("CLIENT_NAME"));
        assertEquals("Gold", next.getStringExtra("CLIENT_MEMBER"));
    }

    @Test
    public void j102_customerCardThenOffer() {
        loginAs(Who.STAFF);
        // An came twice before today's visit
        ApiServer.db().table("checkins").insert(Json.obj("client_id", 1, "outlet_id", CoreSeed.OUTLET_ID,
                "table_no", "T3", "date", "01/02/2026 12:30:00"));
        // This second earlier visit is at another table; both rows belong to client 1 at the
        // seeded outlet.
        ApiServer.db().table("checkins").insert(Json.obj("client_id", 1, "outlet_id", CoreSeed.OUTLET_ID,
                "table_no", "T1", "date", "01/03/2026 19:05:00"));
        CheckInActivity a = open();
        RecyclerView list = a.findViewById(R.id.list);
        // The two check-ins from today plus the two inserted give four rows.
        assertEquals(4, list.getAdapter().getItemCount());
        // today's visits first: Binh's, then An's
        tap(list, 1);

        DialogCustomerFragment card = shown(a, DialogCustomerFragment.class);
        View d = card.getDialog().findViewById(android.R.id.content);
        assertEquals("Nguyen Van An", ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Silver", ((TextView) d.findViewById(R.id.tvRank)).getText().toString());
        // The visit count on the card is 3: the two inserted check-ins plus today's.
        assertEquals("3", ((TextView) d.findViewById(R.id.tvCount)).getText().toString());
        d.findViewById(R.id.btnOffer).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), next.getComponent().getClassName());
        // The offer screen gets the same client id and rank the card shows.
        assertEquals(1, next.getIntExtra("CLIENT_ID", -1));
        assertEquals("Silver", next.getStringExtra("CLIENT_MEMBER"));
    }
}
