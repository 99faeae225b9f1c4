/*
 * Exercises the kitchen screens against the test server's seeded order 1. The queue screen lists
 * dishes still to cook, and marking one cooked flips is_cooker on its server line and drops it
 * from the list. The confirm screen lists cooked dishes, and confirming one sets is_confirm. The
 * last test checks that stopping the queue screen halts its periodic reload.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Json;

/** J65 and J66: the kitchen queue (the seeded order 1 on table T2 holds a coffee ×2 and a fried rice). */
@RunWith(RobolectricTestRunner.class)
public class KitchenTest extends ApiTestSupport {

    @Test
    public void j65_markDishCooked() {
        loginAs(Who.ADMIN);
        ProductQueueActivity a = Robolectric.buildActivity(ProductQueueActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Both lines of order 1 are uncooked at first, so the queue starts with two rows; loading
        // is asynchronous, hence the wait.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        // Row 1 is the second line. It is cooked after the confirm dialog's yes, and the list then
        // reloads to one row.
        PosUi.tap(rv, 1, R.id.cvItem);
        PosUi.click(PosUi.topDialog(a), R.id.btnYes);
        waitUntil(() -> Json.b(PosUi.lines(1).get(1), "is_cooker"));
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(false, Json.b(PosUi.lines(1).get(0), "is_cooker"));
    }

    @Test
    public void j66_confirmCookedDishServed() {
        loginAs(Who.ADMIN);
        PosUi.lines(1).get(0).addProperty("is_cooker", true);
        ProductConfirmActivity a = Robolectric.buildActivity(ProductConfirmActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);

        // Confirming the one row sets is_confirm on that line, and the reloaded list is empty.
        PosUi.tap(rv, 0, R.id.cvItem);
        PosUi.click(PosUi.topDialog(a), R.id.btnYes);
        waitUntil(() -> Json.b(PosUi.lines(1).get(0), "is_confirm"));
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
    }

    /** Once the queue screen is stopped, its minute timer no longer reloads the list. */
    @Test
    public void queueStopsPollingWhenStopped() {
        loginAs(Who.ADMIN);
        ActivityController<ProductQueueActivity> c = Robolectric.buildActivity(ProductQueueActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Pausing and stopping the screen should cancel its timer before the server data changes.
        c.pause().stop();
        JsonObject line = PosUi.lines(1).get(0);
        // A reload after this change would show one row, so a list still at two proves no reload
        // ran.
        line.addProperty("is_cooker", true);
        // The main looper is advanced past a minute, then the thread sleeps briefly so background
        // work can land, then the looper is advanced again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(ApiServer.db().table("pos_orders").size() > 0);
    }
}
