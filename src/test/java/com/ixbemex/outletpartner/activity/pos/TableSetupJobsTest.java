/*
 * Drives the table set-up screens against the test server. TableGroupManagerActivity shows one
 * CategoryTableFragment tab per group for adding, renaming and deleting tables, and
 * TableGroupActivity lists the groups themselves. Each step clicks a dialog button, then polls
 * with waitUntil until both the ApiServer database and the on-screen adapter show the change.
 * shown() finds dialogs and tabs once their transactions have run, and laidOut() creates row views
 * so that getChildAt works.
 */
package com.ixbemex.outletpartner.activity.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.CategoryTableFragment;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogEditTableFragment;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;

/** J82, J83: tables and table groups set-up against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TableSetupJobsTest extends ApiTestSupport {

    /**
     * Idles the main looper first so pending fragment transactions commit, then returns the first
     * added fragment of the type that has a view. It returns null when there is none, which lets
     * callers retry it inside waitUntil. The unchecked cast rests on the isInstance check.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return (T) f;
        }
        return null;
    }

    /**
     * Returns the stored rows of the "tables" table whose table_group_id equals group.
     */
    static List<JsonObject> tablesIn(int group) {
        return ApiServer.db().table("tables").where("table_group_id", group);
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0, and the fixed layout bounds make the
     * RecyclerView create its child rows. The same view is returned so the call can be chained.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    @Test
    public void j82_addRenameDeleteTablesOfAGroup() {
        loginAs(Who.ADMIN);
        TableGroupManagerActivity a = Robolectric.buildActivity(TableGroupManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TableGroupManagerActivity.class)).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("GROUND FLOOR", pager.getAdapter().getPageTitle(0).toString());
        CategoryTableFragment[] tab = new CategoryTableFragment[1];
        // The tab is polled until its view exists and its list shows the ground floor's three
        // seeded tables.
        waitUntil(() -> {
            tab[0] = shown(a.getSupportFragmentManager(), CategoryTableFragment.class);
            return tab[0] != null && ((RecyclerView) tab[0].getView().findViewById(R.id.recycler_view))
                    .getAdapter().getItemCount() == 3;
        });
        View root = tab[0].getView();

        // add T9 to the ground floor
        root.findViewById(R.id.btAddTable).performClick();
        // The add dialog is looked up through the tab's own fragment manager.
        DialogEditTableFragment add = shown(tab[0].getFragmentManager(), DialogEditTableFragment.class);
        ((EditText) add.getView().findViewById(R.id.editText)).setText("T9");
        add.getView().findViewById(R.id.btDone).performClick();
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        // The ground floor group (id 1) now has 4 tables, and the added T9 comes back as the
        // fourth.
        assertEquals(4, tablesIn(1).size());
        assertEquals("T9", tablesIn(1).get(3).get("table_name").getAsString());

        // rename T1 to Window
        laidOut(rv).getChildAt(0).findViewById(R.id.imEdit).performClick();
        // Child 0 is T1, because this per-group list has no header rows. Its edit icon opens the
        // same dialog, prefilled with the current name.
        DialogEditTableFragment edit = shown(tab[0].getFragmentManager(), DialogEditTableFragment.class);
        EditText name = edit.getView().findViewById(R.id.editText);
        assertEquals("T1", name.getText().toString());
        name.setText("Window");
        edit.getView().findViewById(R.id.btDone).performClick();
        // The stored name is awaited first, then the row text, which is refreshed from the server.
        waitUntil(() -> "Window".equals(ApiServer.db().table("tables").get(1).get("table_name").getAsString()));
        waitUntil(() -> "Window".equals(((TextView) laidOut(rv).getChildAt(0).findViewById(R.id.tvName))
                .getText().toString()));

        // delete T2 after confirming
        laidOut(rv).getChildAt(1).findViewById(R.id.imDelete).performClick();
        // Child 1 is T2 (id 2). Its delete icon only asks for confirmation, and nothing is removed
        // before btnYes.
        DialogConfirmFragment confirm = shown(tab[0].getFragmentManager(), DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> ApiServer.db().table("tables").get(2) == null);
        // Back to 3 rows: T9 was added and T2 removed.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void j82_tableWithoutNameIsRefused() {
        loginAs(Who.ADMIN);
        TableGroupManagerActivity a = Robolectric.buildActivity(TableGroupManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TableGroupManagerActivity.class)).setup().get();
        CategoryTableFragment[] tab = new CategoryTableFragment[1];
        waitUntil(() -> (tab[0] = shown(a.getSupportFragmentManager(), CategoryTableFragment.class)) != null);
        tab[0].getView().findViewById(R.id.btAddTable).performClick();
        DialogEditTableFragment add = shown(tab[0].getFragmentManager(), DialogEditTableFragment.class);
        add.getView().findViewById(R.id.btDone).performClick();
        // Idling before the count check lets any queued work run, so a stray insert would be
        // caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) add.getView().findViewById(R.id.editText)).getError());
        assertEquals(5, ApiServer.db().table("tables").size());
    }

    @Test
    public void j83_addRenameDeleteTableGroups() {
        loginAs(Who.ADMIN);
        TableGroupActivity a = Robolectric.buildActivity(TableGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TableGroupActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.list);
        // The list starts with the two seeded groups.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // add "Garden"
        shadowOf(a).clickMenuItem(R.id.add);
        DialogInputTextFragment input = shown(a.getSupportFragmentManager(), DialogInputTextFragment.class);
        ((EditText) input.getView().findViewById(R.id.etValue)).setText("Garden");
        input.getView().findViewById(R.id.btnOk).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The new group must be stored under its name, and the activity records RESULT_OK after
        // the change.
        assertNotNull(ApiServer.db().table("table_groups").first("name", "Garden"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());

        // edit mode: rename the terrace, then delete the ground floor with its tables
        shadowOf(a).clickMenuItem(R.id.edit);
        // Edit mode was just switched on from the menu. getView(1, null, list) builds a fresh row
        // from the adapter, so the per-row edit and delete buttons are reached without relying on
        // laid-out children. Position 1 is Terrace, group id 2.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ibEdit).performClick();
        DialogInputTextFragment rename = shown(a.getSupportFragmentManager(), DialogInputTextFragment.class);
        EditText value = rename.getView().findViewById(R.id.etValue);
        assertEquals("Terrace", value.getText().toString());
        value.setText("Roof terrace");
        rename.getView().findViewById(R.id.btnOk).performClick();
        waitUntil(() -> "Roof terrace".equals(ApiServer.db().table("table_groups").get(2).get("name").getAsString()));

        // Position 0 is the ground floor (group id 1). Deleting it also removes its tables, as the
        // empty tablesIn(1) shows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibDelete).performClick();
        DialogConfirmFragment confirm = shown(a.getSupportFragmentManager(), DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> ApiServer.db().table("table_groups").get(1) == null);
        assertTrue(tablesIn(1).isEmpty());
        // Two groups remain: Roof terrace and Garden.
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }
}
