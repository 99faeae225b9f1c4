/*
 * Runs business registration end to end against the fake ApiServer: the intro screen opens the
 * form, a filled form submits and hands the phone to the SMS confirmation screen, and a correct
 * code turns the pending sign-up into a user and an outlet. The form's province and district
 * spinners read local tables, so tests that use the form seed them first from InitService. The
 * confirmation tests instead place a sign-up on the server through UtilService.signUp and read its
 * code back with ApiServer.lastSmsCode. Assertions read the server's tables directly to see what
 * each step stored.
 */
package com.ixbemex.outletpartner.activity.registers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.ScreenRegisterActivity;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogMessageFragment;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Country;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.model.Register;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.webservice.InitService;
import com.ixbemex.outletpartner.webservice.UtilService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Json;

/** Registering a business (J4) and confirming it with the SMS code (J5). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest extends ApiTestSupport {
    /**
     * One number links the form, the pending sms row, the confirmation screen's extra and the
     * created user row.
     */
    private static final String PHONE = "0912345678";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The local country/province/district tables, filled from InitService as SplashActivity fills them. */
    private void seedLocalLists() {
        // open returns the adapter so it can be chained; the database is closed only after all
        // three lists are stored.
        DBAdapter db = new DBAdapter(app).open();
        // A one-element array lets the anonymous callbacks share a counter; each Store adds one
        // after inserting its whole list.
        int[] done = {0};
        InitService.getCountryList(app, new Store<Country>(done) {
            @Override
            void insert(Country c) {
                db.insertCountry(c);
            }
        });
        InitService.getProvinceList(app, new Store<Province>(done) {
            @Override
            void insert(Province p) {
                db.insertProvince(p);
            }
        });
        InitService.getDistrictList(app, new Store<District>(done) {
            @Override
            void insert(District d) {
                db.insertDistrict(d);
            }
        });
        // The three calls answer asynchronously and in any order, so the wait is on the count
        // reaching 3; a list that fails never adds to the count.
        waitUntil(() -> done[0] == 3);
        db.close();
    }

    /**
     * Callback that stores every item of a list through insert and then marks that list done in
     * the shared counter; onFailure does nothing, so a failed list leaves the count short.
     */
    private abstract static class Store<T> implements IResponse<List<T>> {
        private final int[] done;

        Store(int[] done) {
            this.done = done;
        }

        abstract void insert(T t);

        @Override
        public void onResponse(List<T> list) {
            for (T t : list) insert(t);
            // Counted after the inserts, so when the count reaches 3 every row is already in the
            // tables.
            done[0]++;
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * Goes through the intro screen instead of starting the form directly, so the form receives
     * the intent the intro builds.
     */
    private RegisterActivity openForm() {
        // Login's "register" link opens the intro; its Continue button opens the form
        ScreenRegisterActivity intro = Robolectric.buildActivity(ScreenRegisterActivity.class,
                new Intent(app, ScreenRegisterActivity.class)).setup().get();
        intro.findViewById(R.id.btContinue).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        // The intro closes itself once it has opened the form.
        assertTrue(intro.isFinishing());
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The outlet group spinner is filled asynchronously and tests choose from it, so the form
        // is returned only after it has an adapter.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spnOutletGroup)).getAdapter() != null);
        return form;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Selects by position, not by id: in the registration test, province position 1 reaches the
     * server as province_id 1 but outlet group position 1 as group_id 2.
     */
    private static void choose(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position, false);
        // a frame passes: the spinner lays out its new selection, then reports it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void j4_registerBusiness() {
        seedLocalLists();
        RegisterActivity form = openForm();
        type(form, R.id.etName, "Pho Corner");
        type(form, R.id.etContact, "Lan Nguyen");
        type(form, R.id.etPhone, PHONE);
        type(form, R.id.etEmail, "lan@pho.example");
        type(form, R.id.etPassword, "secret1");
        type(form, R.id.etConfirmPassword, "secret1");
        type(form, R.id.etAddress, "5 Hang Bac");
        choose(form, R.id.spnProvince, 1);
        choose(form, R.id.spnDistrict, 2);
        choose(form, R.id.spnOutletGroup, 1);
        form.findViewById(R.id.btnSubmit).performClick();

        // The form finishes only after the server accepts the sign-up, so waiting on isFinishing
        // also waits for the network call.
        waitUntil(form::isFinishing);
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(CodeRegisterConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(PHONE, confirm.getStringExtra("PHONE"));
        // the server holds the registration until the code comes back
        JsonObject pending = ApiServer.db().table("sms").first("phone", PHONE);
        // The pending sms row keeps the whole registration as a JSON string in its password field,
        // so that field is parsed again to read the form's values.
        JsonObject reg = Json.parse(Json.str(pending, "password")).getAsJsonObject();
        assertEquals("Pho Corner", Json.str(reg, "outlet_name"));
        assertEquals("1", Json.str(reg, "province_id"));
        assertEquals("2", Json.str(reg, "district_id"));
        assertEquals("2", Json.str(reg, "group_id"));
    }

    /** A registration waiting for its code, sent through the app's own sign-up call. */
    private void signUp() {
        // Fills only the fields the confirmation tests need; no district is set.
        Register r = new Register();
        r.phone = PHONE;
        r.pwd = "secret1";
        r.outlet_name = "Pho Corner";
        r.contact_name = "Lan Nguyen";
        r.address = "5 Hang Bac";
        r.provinceId = "1";
        r.group_id = "2";
        // Set from the response's status, so the wait ends only on an accepted sign-up; a failure
        // leaves it false.
        boolean[] sent = {false};
        UtilService.signUp(app, r, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic response) {
                sent[0] = response.status;
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> sent[0]);
    }

    private CodeRegisterConfirmActivity openConfirm() {
        // Starts the confirmation screen directly with the PHONE extra the form passes, skipping
        // the form and its local tables.
        Intent intent = new Intent(app, CodeRegisterConfirmActivity.class);
        intent.putExtra("PHONE", PHONE);
        return Robolectric.buildActivity(CodeRegisterConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void j5_confirmRegistrationWithSmsCode() {
        signUp();
        CodeRegisterConfirmActivity confirm = openConfirm();
        // The fake server keeps the last code sent to each phone, so the test types exactly the
        // code that was sent.
        type(confirm, R.id.etCode, ApiServer.lastSmsCode(PHONE));
        confirm.findViewById(R.id.btConfirm).performClick();
        // the wait is shown while the code is checked
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // The message dialog is found by its class's simple name, which is the tag it is shown
        // with.
        waitUntil(() -> confirm.getSupportFragmentManager()
                .findFragmentByTag(DialogMessageFragment.class.getSimpleName()) != null);
        DialogMessageFragment done = (DialogMessageFragment) confirm.getSupportFragmentManager()
                .findFragmentByTag(DialogMessageFragment.class.getSimpleName());
        assertEquals(app.getString(R.string.content_register),
                ((TextView) done.getView().findViewById(R.id.tvMessage)).getText().toString());
        // Once the answer has arrived, the wait dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Closing the message also closes the confirmation screen.
        done.getView().findViewById(R.id.btnSubmit).performClick();
        assertTrue(confirm.isFinishing());

        // the business and its owner's account now exist
        JsonObject user = ApiServer.db().table("users").first("mobile", PHONE);
        assertEquals("secret1", Json.str(user, "pwd"));
        assertEquals(1, Json.i(user, "role_id"));
        // The user row's outlet_id is the key of the outlet row, so the outlet created from the
        // sign-up is read through it.
        assertEquals("Pho Corner", Json.str(ApiServer.db().table("outlets").get(Json.i(user, "outlet_id")), "name"));
    }

    @Test
    public void registrationRules_formChecksAndWrongCode() {
        seedLocalLists();
        RegisterActivity form = openForm();
        EditText name = form.findViewById(R.id.etName);
        // A form with nothing typed stops at its first check, the business name.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.require_business_name), name.getError());

        type(form, R.id.etName, "Pho Corner");
        type(form, R.id.etContact, "Lan Nguyen");
        type(form, R.id.etPhone, PHONE);
        type(form, R.id.etPassword, "secret1");
        type(form, R.id.etConfirmPassword, "secret2");
        form.findViewById(R.id.btnSubmit).performClick();
        // Fixing the name clears its error, while the mismatched confirmation is flagged on its
        // own field.
        assertNull(name.getError());
        assertEquals(app.getString(R.string.invalid_confirm_password_not_match),
                ((EditText) form.findViewById(R.id.etConfirmPassword)).getError());

        type(form, R.id.etConfirmPassword, "secret1");
        type(form, R.id.etAddress, "5 Hang Bac");
        form.findViewById(R.id.btnSubmit).performClick();
        // With every text field valid, the first missing choice is the province, reported as a
        // toast rather than a field error.
        assertEquals(app.getString(R.string.require_city), ShadowToast.getTextOfLatestToast());
        // Runs any posted work before checking that the form stayed open and that no sms row
        // exists, so nothing reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertNull(ApiServer.db().table("sms").first("phone", PHONE));

        // another province drops the district chosen in the first one
        choose(form, R.id.spnProvince, 1);
        choose(form, R.id.spnDistrict, 2);
        choose(form, R.id.spnOutletGroup, 1);
        // Choosing another province after a district reloads the districts, so the submit is
        // refused for district although one had been chosen.
        choose(form, R.id.spnProvince, 2);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.require_district), ShadowToast.getTextOfLatestToast());

        // the confirmation screen: an empty code is refused, a wrong one keeps it open
        signUp();
        CodeRegisterConfirmActivity confirm = openConfirm();
        confirm.findViewById(R.id.btConfirm).performClick();
        assertEquals(app.getString(R.string.require_input_value), ShadowToast.getTextOfLatestToast());
        // The wrong code is whichever of two fixed codes differs from the sent one, so it can
        // never match by chance.
        type(confirm, R.id.etCode, "000000".equals(ApiServer.lastSmsCode(PHONE)) ? "111111" : "000000");
        confirm.findViewById(R.id.btConfirm).performClick();
        waitUntil(() -> app.getString(R.string.msg_register_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        // A refused code creates no user.
        assertNull(ApiServer.db().table("users").first("mobile", PHONE));
    }
}
