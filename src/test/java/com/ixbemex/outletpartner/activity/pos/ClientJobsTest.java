/*
 * Tests the client list screen for admins: searching, editing a found client, adding one while a
 * search is active, and opening a client's purchase history. The list is a RecyclerView filled
 * from the server; laid() measures and lays it out so its row views exist to be read and clicked.
 * dialog() finds the client edit fragment while its view is up, which lets a test wait for it to
 * open and close. Results are checked both on screen and in the server's clients table.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.posreport.SalesFixtures;
import com.ixbemex.outletpartner.fragment.DialogClientFragment;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import apiserver.ApiServer;
import apiserver.Json;

/** J80 and J81: search and edit clients, and a client's purchase history. */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest extends ApiTestSupport {

    private static RecyclerView laid(RecyclerView list) {
        // The RecyclerView creates child views only during layout, so getChildAt() returns rows
        // only after a measure and layout pass.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts a DialogClientFragment only while it has a view, so waiting for null holds once the
     * dialog has been closed.
     */
    private static DialogClientFragment dialog(AppCompatActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogClientFragment && f.getView() != null) return (DialogClientFragment) f;
        }
        return null;
    }

    @Test
    public void j80_searchAndEditAClient() {
        loginAs(Who.ADMIN);
        ActivityController<ViewClientActivity> c = Robolectric.buildActivity(ViewClientActivity.class).setup();
        ViewClientActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.list);
        // The seed has three clients, and the test waits until all three are in the adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // search by phone: only Le Van Cuong is left, first in the list
        Menu menu = new android.support.v7.view.menu.MenuBuilder(a);
        // The search view comes from the activity's options menu, so a menu is built by hand and
        // inflated through onCreateOptionsMenu.
        a.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("0933", false);
        // The filter applies at once: "0933" matches one client's phone.
        assertEquals(1, list.getAdapter().getItemCount());
        laid(list);
        assertEquals("Le Van Cuong", text(list.getChildAt(0), R.id.tvName));

        // the edit opens that client, not the first of the whole list
        list.getChildAt(0).findViewById(R.id.btEdit).performClick();
        waitUntil(() -> dialog(a) != null);
        View d = dialog(a).getView();
        assertEquals("Le Van Cuong", ((EditText) d.findViewById(R.id.etName)).getText().toString());
        ((EditText) d.findViewById(R.id.etAddress)).setText("9 Hang Bai");
        d.findViewById(R.id.btnYes).performClick();
        // Client 3 is the one found by the search, and its address_1 column takes the edited text.
        waitUntil(() -> "9 Hang Bai".equals(Json.str(ApiServer.db().table("clients").get(3), "address_1")));
        // Client 1, the first row of the unfiltered list, keeps "Ha Noi", which shows the edit
        // went to the searched row.
        assertEquals("Ha Noi", Json.str(ApiServer.db().table("clients").get(1), "address_1"));

        // a client added while searching: the list loaded again keeps the search
        waitUntil(() -> dialog(a) == null);
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(a).clickMenuItem(R.id.add);
        waitUntil(() -> dialog(a) != null);
        View add = dialog(a).getView();
        ((EditText) add.findViewById(R.id.etName)).setText("Pham Thi Dung");
        ((EditText) add.findViewById(R.id.etPhone)).setText("0944444444");
        add.findViewById(R.id.btnYes).performClick();
        // A new adapter object marks that the list was loaded again after the add.
        waitUntil(() -> list.getAdapter() != before);
        // The new phone 0944444444 does not match "0933", so the reloaded list still shows just
        // the one search hit.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void j81_aClientsPurchaseHistory() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        ViewClientActivity a = Robolectric.buildActivity(ViewClientActivity.class).setup().get();
        RecyclerView clients = a.findViewById(R.id.list);
        waitUntil(() -> clients.getAdapter() != null && clients.getAdapter().getItemCount() == 3);
        laid(clients);
        // The second row is Tran Thi Binh; tapping its card starts the history screen.
        clients.getChildAt(1).findViewById(R.id.cvItem).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewClientTransactionActivity.class.getName(), history.getComponent().getClassName());

        ViewClientTransactionActivity t = Robolectric.buildActivity(ViewClientTransactionActivity.class, history).setup().get();
        RecyclerView orders = t.findViewById(R.id.list);
        waitUntil(() -> orders.getAdapter() != null);
        assertEquals("Tran Thi Binh", text(t.findViewById(android.R.id.content), R.id.tvName));
        // The two sales from SalesFixtures appear as two orders, and textView21 shows "155,000"
        // for them.
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("155,000", text(t.findViewById(android.R.id.content), R.id.textView21));
    }
}
