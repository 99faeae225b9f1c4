/*
 * Drives the staff-account and permission-group screens through Robolectric as an admin and checks
 * each effect against the rows held by ApiServer.db(). Each test logs in first, builds its
 * activity, then waits with waitUntil until the loaded data reaches the views before acting on
 * them. Results are read back from the intent an activity started, from field errors and toasts,
 * or from the users and groups tables. A test passes only when the screen and the stored data
 * agree. The helpers user, listOf, modules and box look up seeded rows and views that several
 * tests share.
 */
package com.ixbemex.outletpartner.activity.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.AccountGroupFragment;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectPermissionFragment;
import com.ixbemex.outletpartner.fragment.DialogTimePicker;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;
import apiserver.RoutesCore;

/** J11–J15: staff accounts and permission groups, driven through their screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ApiTestSupport {

    /**
     * Returns the first users row whose mobile matches; tests use it both to read ids and to find
     * the same row again by content.
     */
    private static JsonObject user(String mobile) {
        return ApiServer.db().table("users").first("mobile", mobile);
    }

    /**
     * Returns null while the fragment has no view yet, so the polling loop in j11 can call it on
     * every fragment without failing on ones not created.
     */
    private static ListView listOf(Fragment f) {
        return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list);
    }

    @Test
    public void j11_browseAccountsByGroup() {
        loginAs(Who.ADMIN);
        AccountManagerActivity a = Robolectric.buildActivity(AccountManagerActivity.class,
                new Intent().setClassName("com.ixbemex.outletpartner", AccountManagerActivity.class.getName()))
                .setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        // The pager should hold one page per group of the seeded outlet, so the expected count
        // comes from the same table the server reads.
        int groups = ApiServer.db().table("groups").where("outlet_id", CoreSeed.OUTLET_ID).size();
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == groups);
        // Tab titles come out upper-cased, while the same group reads "Cashiers" in the details
        // screen, the spinner and the group list.
        assertEquals("ADMINISTRATORS", pager.getAdapter().getPageTitle(0));
        assertEquals("CASHIERS", pager.getAdapter().getPageTitle(1));

        // the second tab lists the cashiers' group, the seeded waiter among them
        pager.setCurrentItem(1);
        List<JsonObject> cashiers = ApiServer.db().table("users").where("group_id", 2);
        // A one-element array lets the lambda below hand the found list out, since a lambda cannot
        // assign a local variable.
        ListView[] list = new ListView[1];
        waitUntil(() -> {
            // More than one AccountGroupFragment can be held at once; the cashiers' tab is the
            // list whose row count equals the cashiers in the table and whose first row has mobile
            // 0900000002.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                ListView l = f instanceof AccountGroupFragment ? listOf(f) : null;
                if (l != null && l.getAdapter() != null && l.getAdapter().getCount() == cashiers.size()
                        && "0900000002".equals(((Account) l.getAdapter().getItem(0)).mobile)) {
                    list[0] = l;
                }
            }
            return list[0] != null;
        });
        // indexOf compares JsonObject content, so this is the waiter's place among the cashiers
        // rows; the test uses that same position in the adapter.
        int waiter = cashiers.indexOf(user("0900000003"));
        View row = list[0].getAdapter().getView(waiter, null, list[0]);
        assertEquals("Waiter Seed", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // a row opens that account's details
        shadowOf(list[0]).performItemClick(waiter);
        // The intent comes from the row click; the -1 default makes a missing ID extra fail the
        // comparison below.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Json.i(user("0900000003"), "user_id"), next.getIntExtra("ID", -1));
    }

    @Test
    public void j12_viewAndDeleteAccount() {
        loginAs(Who.ADMIN);
        // The id is read before the delete, because afterwards there is no users row left to look
        // it up by mobile.
        int waiter = Json.i(user("0900000003"), "user_id");
        AccountDetailsActivity a = Robolectric.buildActivity(AccountDetailsActivity.class,
                new Intent().putExtra("ID", waiter)).setup().get();
        TextView name = a.findViewById(R.id.tvName);
        waitUntil(() -> "Waiter Seed".equals(name.getText().toString()));
        assertEquals("0900000003", ((TextView) a.findViewById(R.id.tvPhone)).getText().toString());
        // tvPermission shows the group name as stored, not the upper-cased tab title.
        assertEquals("Cashiers", ((TextView) a.findViewById(R.id.tvPermission)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.delete);
        // The confirm dialog is added through a fragment transaction, so pending ones are run
        // before findFragmentByTag can see it.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogConfirmFragment confirm = (DialogConfirmFragment) a.getSupportFragmentManager()
                .findFragmentByTag(DialogConfirmFragment.class.getSimpleName());
        confirm.getDialog().findViewById(R.id.btnYes).performClick();
        waitUntil(a::isFinishing);
        // The screen closes after the delete, and the row with the waiter's id must then be gone
        // from the table.
        assertNull(ApiServer.db().table("users").get(waiter));
    }

    @Test
    public void j13_createAccount() {
        loginAs(Who.ADMIN);
        AccountEditActivity a = Robolectric.buildActivity(AccountEditActivity.class, new Intent()).setup().get();
        Spinner groups = a.findViewById(R.id.spGroup);
        // More than one entry means the groups have arrived; index 1 is later expected to be
        // "Cashiers".
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 1);

        ((EditText) a.findViewById(R.id.etName)).setText("New Cashier");
        ((EditText) a.findViewById(R.id.tvName)).setText("0912345678");
        ((EditText) a.findViewById(R.id.etEmail)).setText("new@outlet.example");
        ((EditText) a.findViewById(R.id.etPass)).setText("secret1");
        ((EditText) a.findViewById(R.id.etRePass)).setText("secret1");
        // the start of the working day is picked on a clock
        a.findViewById(R.id.etDateFrom).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        DialogTimePicker picker = (DialogTimePicker) a.getSupportFragmentManager().findFragmentByTag("");
        TimePicker clock = picker.getDialog().findViewById(R.id.tpTime);
        // Setting 8 and 30 on the clock and pressing yes must write "08:30" into etDateFrom, with
        // the hour padded to two digits.
        clock.setCurrentHour(8);
        clock.setCurrentMinute(30);
        picker.getDialog().findViewById(R.id.btYes).performClick();
        assertEquals("08:30", ((EditText) a.findViewById(R.id.etDateFrom)).getText().toString());
        assertEquals("Cashiers", groups.getItemAtPosition(1));
        groups.setSelection(1);

        // Only the start time was picked, so the stored to_time of "23:59" checked below is what
        // the form sends when the end is left untouched.
        a.findViewById(R.id.btDone).performClick();
        waitUntil(a::isFinishing);
        JsonObject u = user("0912345678");
        assertEquals("New Cashier", Json.str(u, "user_name"));
        assertEquals(2, Json.i(u, "group_id"));
        assertEquals("08:30", Json.str(u, "from_time"));
        assertEquals("23:59", Json.str(u, "to_time"));
        assertEquals("secret1", Json.str(u, "pwd"));
    }

    @Test
    public void editAccount_opensFilledFromDetailsAndUpdatesTheSameAccount() {
        loginAs(Who.ADMIN);
        int waiter = Json.i(user("0900000003"), "user_id");
        AccountDetailsActivity details = Robolectric.buildActivity(AccountDetailsActivity.class,
                new Intent().putExtra("ID", waiter)).setup().get();
        TextView shown = details.findViewById(R.id.tvName);
        waitUntil(() -> "Waiter Seed".equals(shown.getText().toString()));
        // The edit menu item starts the next activity; its intent goes straight into
        // AccountEditActivity, so the form opens with whatever the details screen passed.
        shadowOf(details).clickMenuItem(R.id.edit);
        Intent next = shadowOf(details).getNextStartedActivity();

        AccountEditActivity a = Robolectric.buildActivity(AccountEditActivity.class, next).setup().get();
        Spinner groups = a.findViewById(R.id.spGroup);
        // Only the adapter is awaited here; the spinner must already have the account's own group
        // selected.
        waitUntil(() -> groups.getAdapter() != null);
        assertEquals("Cashiers", groups.getSelectedItem());
        assertEquals("0900000003", ((EditText) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals("07:00", ((EditText) a.findViewById(R.id.etDateFrom)).getText().toString());
        ((EditText) a.findViewById(R.id.etName)).setText("Head Waiter");
        ((EditText) a.findViewById(R.id.etPass)).setText("waiter456");
        ((EditText) a.findViewById(R.id.etRePass)).setText("waiter456");
        // Only name and password change; the saved row is fetched by the waiter's id, so if a new
        // account were inserted instead, this row would keep "Waiter Seed" and the name check
        // would fail.
        a.findViewById(R.id.btDone).performClick();
        waitUntil(a::isFinishing);
        JsonObject u = ApiServer.db().table("users").get(waiter);
        assertEquals("Head Waiter", Json.str(u, "user_name"));
        assertEquals(2, Json.i(u, "group_id"));
        // to_time was never touched in the form, so "15:00" shows the stored value survived the
        // save.
        assertEquals("15:00", Json.str(u, "to_time"));
    }

    @Test
    public void accountForm_checksEachFieldBeforeSending() {
        loginAs(Who.ADMIN);
        AccountEditActivity a = Robolectric.buildActivity(AccountEditActivity.class, new Intent()).setup().get();
        Spinner groups = a.findViewById(R.id.spGroup);
        waitUntil(() -> groups.getAdapter() != null);
        // The row count is the proof that nothing was sent; it must keep this value through every
        // refused submit.
        int before = ApiServer.db().table("users").size();
        EditText name = a.findViewById(R.id.etName);
        EditText phone = a.findViewById(R.id.tvName);
        EditText pass = a.findViewById(R.id.etPass);
        EditText rePass = a.findViewById(R.id.etRePass);

        // Each submit flags one field: an empty form flags the name, then the five-digit phone
        // gets invalid_phone, then different passwords flag the repeat field.
        a.findViewById(R.id.btDone).performClick();
        assertNotNull(name.getError());
        name.setText("Someone");
        phone.setText("09123");
        a.findViewById(R.id.btDone).performClick();
        assertEquals(a.getString(R.string.invalid_phone), phone.getError().toString());
        phone.setText("0912345678");
        ((EditText) a.findViewById(R.id.etEmail)).setText("someone@outlet.example");
        pass.setText("secret1");
        rePass.setText("secret2");
        a.findViewById(R.id.btDone).performClick();
        assertEquals(a.getString(R.string.invalid_password_not_match), rePass.getError().toString());
        // All three refusals happen without a request, so the activity stays open and the table
        // keeps its size.
        assertFalse(a.isFinishing());
        assertEquals(before, ApiServer.db().table("users").size());

        // the server refuses a phone number another account has; the form stays open
        phone.setText("0900000002");
        // The passwords match again, so the phone is the only field in question and the form sends
        // the request.
        rePass.setText("secret1");
        a.findViewById(R.id.btDone).performClick();
        // The refusal shows up only as the account_save_fail toast, so the test waits for that
        // text rather than for the activity to finish.
        waitUntil(() -> a.getString(R.string.account_save_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(before, ApiServer.db().table("users").size());
    }

    @Test
    public void j14_listGroups() {
        loginAs(Who.ADMIN);
        GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup().get();
        ListView list = a.findViewById(R.id.list);
        int groups = ApiServer.db().table("groups").where("outlet_id", CoreSeed.OUTLET_ID).size();
        // The adapter builds a row on demand; position 1 is the second group, the cashiers.
        waitUntil(() -> list.getAdapter().getCount() == groups);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Cashiers", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // a group opens for editing with its id, name and outlet
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), next.getComponent().getClassName());
        // Defaults of 0 make a missing extra fail; these are the same three extras
        // groupForm_needsANameAndAnAllowedRole passes to open a group for editing.
        assertEquals(2, next.getIntExtra(GroupEditActivity.GROUP_ID, 0));
        assertEquals("Cashiers", next.getStringExtra(GroupEditActivity.GROUP_NAME));
        assertEquals(1, next.getIntExtra(GroupEditActivity.OUTLET_ID, 0));
    }

    /**
     * Counts top-level permissions (parent_id 0); the group form shows one row per such module in
     * linStore, so this is the count to wait for.
     */
    private static int modules() {
        return ApiServer.db().table("permissions").where("parent_id", 0).size();
    }

    /**
     * Finds a module's checkbox by its label among linStore's rows and fails the test with that
     * label when none matches.
     */
    private static CheckBox box(LinearLayout linStore, String name) {
        for (int i = 0; i < linStore.getChildCount(); i++) {
            CheckBox c = linStore.getChildAt(i).findViewById(R.id.cbxItem);
            if (name.equals(c.getText().toString())) return c;
        }
        throw new AssertionError("no box " + name);
    }

    @Test
    public void j15_createPermissionGroup() {
        loginAs(Who.ADMIN);
        GroupEditActivity a = Robolectric.buildActivity(GroupEditActivity.class, new Intent()).setup().get();
        LinearLayout linStore = a.findViewById(R.id.linStore);
        // With no extras the form creates a group, yet it still loads the module rows before
        // anything can be ticked.
        waitUntil(() -> linStore.getChildCount() == modules());
        ((EditText) a.findViewById(R.id.etName)).setText("Waiters");

        box(linStore, "Reports").performClick();
        // a module with sub-modules opens its own choice; only "Edit accounts" is ticked there
        CheckBox accounts = box(linStore, "Accounts");
        accounts.performClick();
        // The sub-module dialog is shown through a transaction, so pending ones are run before
        // looking it up.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogSelectPermissionFragment d = (DialogSelectPermissionFragment) a.getSupportFragmentManager()
                .findFragmentByTag("");
        LinearLayout subs = d.getDialog().findViewById(R.id.linPermissions);
        // Accounts has two sub-modules here; ticking the first and pressing yes must leave the
        // parent box checked.
        assertEquals(2, subs.getChildCount());
        ((CheckBox) subs.getChildAt(0).findViewById(R.id.cbxItem)).setChecked(true);
        d.getDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(accounts.isChecked());

        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        JsonObject g = ApiServer.db().table("groups").first("group_name", "Waiters");
        assertEquals(1, Json.i(g, "outlet_id"));
        // The stored group must allow exactly these three ids as RoutesCore.allowedIds reads them
        // from the row; a missing or extra id fails the set comparison.
        assertEquals(Set.of(1, 11, 3), RoutesCore.allowedIds(g));
    }

    @Test
    public void groupForm_needsANameAndAnAllowedRole() {
        loginAs(Who.ADMIN);
        // Passing id, name and outlet opens an existing group for editing rather than a new one.
        GroupEditActivity a = Robolectric.buildActivity(GroupEditActivity.class,
                new Intent().putExtra(GroupEditActivity.GROUP_ID, 2).putExtra(GroupEditActivity.GROUP_NAME, "Cashiers")
                        .putExtra(GroupEditActivity.OUTLET_ID, 1)).setup().get();
        LinearLayout linStore = a.findViewById(R.id.linStore);
        // editing marks what the group may use
        waitUntil(() -> linStore.getChildCount() == modules());
        assertTrue(box(linStore, "Programs").isChecked());
        assertFalse(box(linStore, "Accounts").isChecked());
        EditText name = a.findViewById(R.id.etName);
        // Three spaces count as no name: the form refuses it itself, so the activity stays open.
        name.setText("   ");
        a.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(name.getError());
        assertFalse(a.isFinishing());

        // a name another group of the outlet has is refused with the server's message
        name.setText("Administrators");
        // "Administrators" belongs to another group of the same outlet, so the form sends it and
        // the toast carries the server's own message text.
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "A group with this name already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Group 2 keeps its old name, showing the refused rename was not stored.
        assertEquals("Cashiers", Json.str(ApiServer.db().table("groups").get(2), "group_name"));
    }
}
