/*
 * Checks the reservation list as an admin: it loads the seeded reservation from the fake server,
 * stores its name in the CURRENT_ACTIVITY preference while shown, reloads when the local broadcast
 * custom-event-name arrives, and clears that preference on pause. The RecyclerView is measured and
 * laid out by hand so that its first row view exists and can be read.
 */
package com.ixbemex.outletpartner.activity.reserves;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** J108: the reservation list, reloaded when a reservation push arrives while it is open. */
@RunWith(RobolectricTestRunner.class)
public class ReserveListJobTest extends ApiTestSupport {

    @Test
    public void j108_seeTheReservationList() {
        loginAs(Who.ADMIN);
        ActivityController<ReserveListActivity> c = Robolectric.buildActivity(ReserveListActivity.class).setup();
        ReserveListActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.list);
        // Waits for the asynchronous load; the seed holds one reservation for this outlet.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Le Van Cuong", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Pending", ((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("ReserveListActivity", new Preferences(a).getStringValue("CURRENT_ACTIVITY", ""));

        // a customer books a table: the push service broadcasts, and the open list reloads
        ApiServer.db().table("reservations").insert(Json.obj("outlet_id", CoreSeed.OUTLET_ID, "client_id", 1,
                "cust_name", "Nguyen Van An", "mobile", "0911111111", "join_date", "12/31/2030", "join_hour", "20:00",
                "adult_num", 2, "child_num", 0, "note", "", "user_name", "", "status_id", 1, "status", "Pending",
                "status_color", "FF9800"));
        // The action name must match the one the screen registers for, or the list never reloads.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("custom-event-name"));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        c.pause();
        // The default x shows that the key now holds an empty string rather than being absent.
        assertEquals("", new Preferences(a).getStringValue("CURRENT_ACTIVITY", "x"));
    }
}
