/*
 * Tests picking clients from the POS screens, both the guests attached to an order and the single
 * client for a reservation. Both pick screens load the client list from the server, mark clients
 * that are already chosen with a green card, and add a client through addByTap(): tap the row,
 * then confirm the dialog. Results go back as serializable PosClient extras, "PosClients" for an
 * order and "PosClient" for a reservation. The order test feeds its result back into
 * OldCartActivity and waits for the order's client_list in the server to grow.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** J58, J59: the guests of an order, and one client for a reservation. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest extends ApiTestSupport {

    /**
     * Tapping a row opens a confirmation dialog, and only pressing its yes button adds the client.
     */
    private static void addByTap(android.support.v4.app.FragmentActivity a, RecyclerView list, int position) {
        PosUi.tap(list, position, R.id.cvItem);
        PosUi.click(PosUi.topDialog(a), R.id.btnYes);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j58_attachClientsToOrder() {
        loginAs(Who.ADMIN);
        OrderingTest.cacheTable(2, "T2", 1);
        OldCartActivity cart = Robolectric.buildActivity(OldCartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        waitUntil(() -> lines.getAdapter() != null);
        cart.findViewById(R.id.btClient).performClick();
        // The cart starts the guest picker for a result; its intent carries the guests the order
        // already has.
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        // confirmed before the list has come: the guests passed in go back as they were
        ViewClientOrderActivity early = Robolectric.buildActivity(ViewClientOrderActivity.class, started.intent).create().get();
        early.findViewById(R.id.btConfirm).performClick();
        assertEquals(1, ((List<PosClient>) shadowOf(early).getResultIntent().getSerializableExtra("PosClients")).size());
        ViewClientOrderActivity pick = Robolectric.buildActivity(ViewClientOrderActivity.class, started.intent).setup().get();
        RecyclerView list = pick.findViewById(R.id.list);
        // The full setup loads the three seeded clients.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        CardView first = PosUi.row(list, 0).findViewById(R.id.cvItem);
        // Row 0 is the guest already passed in, shown with the #54C571 card colour.
        assertEquals(Color.parseColor("#54C571"), first.getCardBackgroundColor().getDefaultColor()); // seated already
        addByTap(pick, list, 1);
        // a client added on the way: the guest picked here stays picked
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(pick).clickMenuItem(R.id.add);
        View add = PosUi.topDialog(pick).getView();
        ((EditText) add.findViewById(R.id.etName)).setText("Pham Thi Dung");
        ((EditText) add.findViewById(R.id.etPhone)).setText("0944444444");
        PosUi.click(PosUi.topDialog(pick), R.id.btnYes);
        // A new adapter holding four clients shows the list was reloaded with the added client.
        waitUntil(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 4);
        pick.findViewById(R.id.btConfirm).performClick();
        // The picker returns result code 1, the code the cart is then given back.
        assertEquals(1, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        // The result holds two guests: the one passed in and the one picked at row 1, even though
        // the list was reloaded in between.
        assertEquals(2, ((List<PosClient>) result.getSerializableExtra("PosClients")).size());

        // Handing the result to the cart makes it save the guests on the server, so pos_orders row
        // 1 ends up with two clients.
        shadowOf(cart).receiveResult(started.intent, 1, result);
        waitUntil(() -> Json.array(ApiServer.db().table("pos_orders").get(1), "client_list").size() == 2);
    }

    /** The client picked for a reservation comes back under the key that the screen reads, so it can be passed in again. */
    @Test
    public void j59_pickOneClientForReservation() {
        loginAs(Who.ADMIN);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ViewClientReserveActivity.class);
        ViewClientReserveActivity pick = Robolectric.buildActivity(ViewClientReserveActivity.class, start).setup().get();
        RecyclerView list = pick.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        addByTap(pick, list, 2);
        // Choosing one client for a reservation closes the picker right away.
        assertTrue(pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        PosClient chosen = (PosClient) result.getSerializableExtra("PosClient");
        assertEquals("Le Van Cuong", chosen.getName());

        // The result extras are passed as the start extras, which works only because both use the
        // "PosClient" key.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ViewClientReserveActivity.class).putExtras(result);
        ViewClientReserveActivity second = Robolectric.buildActivity(ViewClientReserveActivity.class, again).setup().get();
        RecyclerView list2 = second.findViewById(R.id.list);
        waitUntil(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 3);
        CardView picked = PosUi.row(list2, 2).findViewById(R.id.cvItem);
        // The client passed in, at row 2, is marked with the same green colour as an already
        // chosen guest.
        assertEquals(Color.parseColor("#54C571"), picked.getCardBackgroundColor().getDefaultColor());
    }
}
