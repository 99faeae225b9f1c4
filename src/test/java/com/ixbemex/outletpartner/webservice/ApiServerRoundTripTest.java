/*
 * Drives the app's OutletService and UtilService over the network against the seeded test server,
 * which ApiTestSupport reseeds before each test. Every call is given a Reply, and the test blocks
 * in waitUntil until the call is answered or has failed. It then asserts on the parsed model, or
 * on the server tables and stored preferences the call changed. Login, sign-up, the expired-token
 * path and the notification counters are each covered by one test.
 */
package com.ixbemex.outletpartner.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.MdPermission;
import com.ixbemex.outletpartner.model.OutletCount;
import com.ixbemex.outletpartner.model.OutletLogin;
import com.ixbemex.outletpartner.model.Register;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.testing.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Db;
import apiserver.Json;

/** The app's own service classes against the replacement web API (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ApiServerRoundTripTest extends ApiTestSupport {
    /**
     * The Robolectric application, used as the Context for every service call and for Preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails the test only when the call itself fails; a wrong password still gets an answer, which
     * shows up as a login whose token is null.
     */
    private OutletLogin login(String user, String password) {
        Reply<OutletLogin> r = new Reply<>();
        OutletService.login(app, user, password, null, 1, r);
        waitUntil(r::done);
        assertFalse(r.failed);
        return r.data;
    }

    @Test
    public void loginWithGoodAndBadCredentials() {
        OutletLogin admin = login("0900000001", "admin123");
        assertNotNull(admin.token);
        // The seeded admin has role 1 and an empty limits list.
        assertEquals(1, admin.role_id);
        assertEquals("Seed Outlet", admin.outletName);
        assertTrue(admin.limits.isEmpty());

        // Staff log in by e-mail here. A permission entry with an empty module_list names a
        // blocked activity through packageName, which is the same rule loginAs uses to fill
        // LIMITS.
        OutletLogin staff = login("staff@outlet.example", "staff123");
        assertNotNull(staff.token);
        List<String> blocked = new ArrayList<>();
        for (MdPermission p : staff.limits) if (p.module_list.isEmpty()) blocked.add(p.packageName);
        assertTrue(blocked.contains("AccountManagerActivity"));

        assertNull(login("0900000001", "wrong-password").token);
    }

    @Test
    public void expiredTokenLogsOutAndRestartsTheApp() {
        loginAs(Who.ADMIN);
        // After expireTokens, the authenticated call below is expected to take the expired-token
        // path.
        ApiServer.expireTokens();
        Preferences prefs = new Preferences(app);
        Reply<OutletCount> r = new Reply<>();
        OutletService.getOutletNotify(app, 1, r);
        // Waits on the stored preferences rather than the reply, because on an expired token the
        // callback is never invoked, as the next assertion checks.
        waitUntil(() -> !prefs.getBooleanValue("USER_LOGGED_IN", true));

        assertFalse(r.done());
        assertEquals("", prefs.getStringValue("TOKEN", ""));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("EXPIRED_TOKEN", false));
    }

    @Test
    public void registerConfirmWithSmsCodeThenLogInToTheNewOutlet() {
        Register reg = new Register();
        reg.phone = "0977000000";
        reg.pwd = "secret1";
        reg.outlet_name = "New Cafe";
        reg.contact_name = "Minh";
        reg.group_id = "2";
        Reply<Generic> sent = new Reply<>();
        UtilService.signUp(app, reg, sent);
        waitUntil(sent::done);
        assertTrue(sent.data.status);

        Reply<Generic> wrong = new Reply<>();
        UtilService.set_sms_client_activity_register(app, reg.phone, "x", wrong);
        waitUntil(wrong::done);
        // A wrong SMS code is still an ordinary answer with status false, not a failure.
        assertFalse(wrong.data.status);

        Reply<Generic> ok = new Reply<>();
        // Confirms with the code the server recorded for this phone at sign-up.
        UtilService.set_sms_client_activity_register(app, reg.phone, ApiServer.lastSmsCode(reg.phone), ok);
        waitUntil(ok::done);
        assertTrue(ok.data.status);

        // Once confirmed, the phone and password log in as the owner (role 1) of the newly named
        // outlet.
        OutletLogin owner = login("0977000000", "secret1");
        assertEquals("New Cafe", owner.outletName);
        assertEquals(1, owner.role_id);
    }

    @Test
    public void countersFollowCheckInsPendingOrdersAndBookings() {
        loginAs(Who.ADMIN);
        Db db = ApiServer.db();
        // The expected counts below combine this added check-in and the changed status of the
        // first online order with what the seed already holds.
        db.table("checkins").insert(Json.obj("client_id", 3, "outlet_id", 1, "table_no", "T3", "date",
                apiserver.CoreSeed.now()));
        db.table("online_orders").get(1).addProperty("status_id", 2);

        Reply<OutletCount> r = new Reply<>();
        OutletService.getOutletNotify(app, 1, r);
        waitUntil(r::done);
        assertEquals(3, r.data.numPerson);
        assertEquals(1, r.data.numOrder);
        assertEquals(1, r.data.numReverse);
    }
}
