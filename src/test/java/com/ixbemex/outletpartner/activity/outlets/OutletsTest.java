/*
 * Robolectric tests drive the outlet list, details, edit and create screens against ApiServer and
 * check the outlets table afterwards. In the seed data, outlet 1 is the parent and outlet 2 is a
 * branch whose parent is 1. The helper longClickRow lays the list out at a fixed size so view
 * holders exist, then long-clicks one. The tests cover changing a branch's status, viewing and
 * renaming an outlet, creating a sub-outlet through the category dialog and the details screen,
 * and the checks that stop a create being sent.
 */
package com.ixbemex.outletpartner.activity.outlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogCategories;
import com.ixbemex.outletpartner.fragment.DialogUtilitiesView;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

import static com.ixbemex.outletpartner.activity.comments.ReviewsTest.clickInRow;
import static com.ixbemex.outletpartner.activity.comments.ReviewsTest.count;
import static com.ixbemex.outletpartner.activity.comments.ReviewsTest.dialog;

@RunWith(RobolectricTestRunner.class)
public class OutletsTest extends ApiTestSupport {

    private static JsonObject outlet(int id) {
        return ApiServer.db().table("outlets").get(id);
    }

    private static boolean longClickRow(RecyclerView list, int position) {
        // Without an exact measure and layout, findViewHolderForAdapterPosition returns null
        // because no rows are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    @Test
    public void j22_listOutletsAndChangeStatus() {
        loginAs(Who.ADMIN);
        OutletListActivity a = Robolectric.buildActivity(OutletListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // Two rows: the parent outlet and its branch.
        waitUntil(() -> count(list) == 2);
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.add)); // the add item is offered

        // the parent outlet's status can't be changed from here
        ShadowAlertDialog.reset();
        // After the reset, getLatestAlertDialog only reports dialogs from here on; the parent row
        // at position 0 opens none.
        longClickRow(list, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the branch: choose the third status
        longClickRow(list, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        // The item at index 2 gives status_id 3, which the row then shows as "Hidden".
        shadowOf(d).clickOnItem(2);
        waitUntil(() -> Json.i(outlet(2), "status_id") == 3);
        waitUntil(() -> "Hidden".equals(((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tvStatus)).getText().toString()));

        // add: the create screen for a sub-outlet of the stored outlet
        shadowOf(a).clickMenuItem(R.id.add);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OutletCreateActivity.class.getName(), next.getComponent().getClassName());
        // PARENT is 1, the outlet the new one will belong to.
        assertEquals(1, next.getIntExtra("PARENT", 0));
    }

    @Test
    public void j23_viewOutletDetailsUtilitiesAndEdit() {
        loginAs(Who.ADMIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletDetailsActivity.class);
        intent.putExtra(OutletDetailsActivity.OUTLET_ID, 1);
        intent.putExtra(OutletDetailsActivity.OUTLET_NAME, "Seed Outlet");
        OutletDetailsActivity a = Robolectric.buildActivity(OutletDetailsActivity.class, intent).setup().get();
        TextView tvName = a.findViewById(R.id.tvName);
        // The name appears once the outlet has loaded.
        waitUntil(() -> "Seed Outlet".equals(tvName.getText().toString()));
        assertEquals(Json.str(outlet(1), "tel"), ((TextView) a.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("Cafe", ((TextView) a.findViewById(R.id.tvBusinessMethod)).getText().toString());
        // the branch is listed among the group's addresses
        LinearLayout addresses = a.findViewById(R.id.linAddress);
        // The list starts with only the branch's address, not outlet 1's own.
        assertEquals(1, addresses.getChildCount());
        assertEquals(Json.str(outlet(2), "address"),
                ((TextView) addresses.getChildAt(0).findViewById(R.id.tvAddress)).getText().toString());

        // "view all": every outlet of the group, this one too
        a.findViewById(R.id.tvViewAll).performClick();
        // After "view all", both group outlets are listed and the link hides.
        waitUntil(() -> addresses.getChildCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.tvViewAll).getVisibility());

        a.findViewById(R.id.tvUtility).performClick();
        DialogUtilitiesView utilities = dialog(a, DialogUtilitiesView.class);
        ListView lv = utilities.getDialog().findViewById(R.id.list);
        // The outlet has two utilities, with Wi-Fi first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Wi-Fi", lv.getAdapter().getItem(0).toString());
        utilities.dismiss();

        // edit: rename the outlet
        shadowOf(a).clickMenuItem(R.id.edit);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OutletEditActivity.class.getName(), next.getComponent().getClassName());
        // The edit screen is built from the recorded intent and filled from the server.
        OutletEditActivity edit = Robolectric.buildActivity(OutletEditActivity.class, next).setup().get();
        EditText etName = edit.findViewById(R.id.etName);
        waitUntil(() -> "Seed Outlet".equals(etName.getText().toString()));
        etName.setText("Seed Outlet Renamed");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Seed Outlet Renamed", Json.str(outlet(1), "name"));
        // Renaming outlet 1 leaves the branch's address as it was.
        assertEquals(Json.str(outlet(2), "address"), "2 Kim Ma, Ba Dinh"); // untouched
    }

    @Test
    public void j24_createSubOutlet() {
        loginAs(Who.ADMIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletCreateActivity.class);
        intent.putExtra(OutletCreateActivity.PARENT, 1);
        OutletCreateActivity a = Robolectric.buildActivity(OutletCreateActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.etName)).setText("New Branch");
        ((EditText) a.findViewById(R.id.etPhone)).setText("0249999999");
        ((EditText) a.findViewById(R.id.etAddress)).setText("9 Hang Bai");

        // business categories come from the server (none stored on the device); tick "Cafe"
        a.findViewById(R.id.spnCategory).performClick();
        // The categories load from the server, so the wait is for the dialog to appear.
        waitUntil(() -> dialog(a, DialogCategories.class) != null);
        DialogCategories categories = dialog(a, DialogCategories.class);
        ListView lv = categories.getDialog().findViewById(R.id.list);
        assertEquals(4, lv.getAdapter().getCount());
        // The item view comes from the adapter, so position 1 is clicked without laying out the
        // list.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        categories.getDialog().findViewById(R.id.btnDone).performClick();
        // Idling lets Done's result reach the category field.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Cafe", ((EditText) a.findViewById(R.id.spnCategory)).getText().toString());

        // details screen: utilities from the server, tick the first, hours, back with the values
        a.findViewById(R.id.btnAdd).performClick();
        Intent subIntent = shadowOf(a).getNextStartedActivity();
        OutletCreateSubActivity sub = Robolectric.buildActivity(OutletCreateSubActivity.class, subIntent).setup().get();
        RecyclerView utilities = sub.findViewById(R.id.list);
        // The four utilities come from the server.
        waitUntil(() -> count(utilities) == 4);
        ((CheckBox) sub.findViewById(R.id.cbxOrderOnline)).setChecked(true);
        ((TextView) sub.findViewById(R.id.tvTimeOpen)).setText("08:00");
        ((TextView) sub.findViewById(R.id.tvTimeClose)).setText("21:30");
        // The opening hours are set on the TextViews directly, and the first utility is ticked.
        clickInRow(utilities, 0, R.id.cbxItem);
        sub.findViewById(R.id.btnSubmit).performClick();
        assertTrue(sub.isFinishing());
        // The details screen's result intent is handed back to the create screen.
        shadowOf(a).receiveResult(subIntent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());

        int before = ApiServer.db().table("outlets").size();
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        assertEquals(before + 1, ApiServer.db().table("outlets").size());
        // The new row is found by its name, since its id is not known here.
        JsonObject created = ApiServer.db().table("outlets").first("name", "New Branch");
        assertEquals(1, Json.i(created, "parent"));
        assertEquals("08:00", Json.str(created, "time_open"));
        assertTrue(Json.b(created, "order_online"));
        assertEquals("Cafe", Json.str(Json.array(created, "categories").get(0).getAsJsonObject(), "category_name"));
        assertEquals(1, Json.array(created, "outlet_utils").size());
        assertEquals("Wi-Fi", Json.str(Json.array(created, "outlet_utils").get(0).getAsJsonObject(), "util_name"));
        // it is listed with its group
        assertEquals(3, ApiServer.db().table("outlets").filter(o -> Json.i(o, "parent") == 1
                || Json.i(o, "outlet_id") == 1).size());
    }

    @Test
    public void createChecksPhoneAndUtilitiesBeforeSending() {
        loginAs(Who.ADMIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletCreateActivity.class);
        intent.putExtra(OutletCreateActivity.PARENT, 1);
        OutletCreateActivity a = Robolectric.buildActivity(OutletCreateActivity.class, intent).setup().get();
        int before = ApiServer.db().table("outlets").size();
        ((EditText) a.findViewById(R.id.etName)).setText("New Branch");
        ((EditText) a.findViewById(R.id.etPhone)).setText("024999");
        ((EditText) a.findViewById(R.id.etAddress)).setText("9 Hang Bai");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.etPhone)).setText("0249999999");
        // With a valid number, the next check fails: no utility has been chosen yet.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.require_utilities), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertFalse(a.isFinishing());
        // Neither refusal adds an outlet row.
        assertEquals(before, ApiServer.db().table("outlets").size());

        // the details screen, too, refuses to return without a utility
        a.findViewById(R.id.btnAdd).performClick();
        OutletCreateSubActivity sub = Robolectric.buildActivity(OutletCreateSubActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitUntil(() -> count(sub.findViewById(R.id.list)) == 4);
        // Submitting the details screen with nothing ticked keeps it open and shows the same
        // message.
        sub.findViewById(R.id.btnSubmit).performClick();
        assertFalse(sub.isFinishing());
        assertEquals(a.getString(R.string.require_utilities), ShadowToast.getTextOfLatestToast());
    }
}
