/*
 * Drives the login screen and the expired-token path under Robolectric, with ApiServer answering
 * the app's calls and CoreSeed supplying the seeded staff account and outlet. Each test builds
 * LoginActivity through startLogin, fills its fields with type and clicks the login button.
 * Because the answers arrive asynchronously, the tests poll with waitUntil until their effect
 * shows in Preferences or in a toast. Expected values are read from the server's own tables, so
 * the checks follow the seed rather than fixed numbers.
 */
package com.ixbemex.outletpartner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogExpiredToken;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.ixbemex.outletpartner.webservice.OutletService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** Logging in (J2) and the token-expiry path (J105). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ApiTestSupport {

    /**
     * Fully qualified, because the relaunch intent's getComponent().getClassName() returns the
     * full class name.
     */
    private static final String SPLASH = "com.ixbemex.outletpartner.activity.SplashActivity";

    /**
     * Preferences and DBAdapter are opened on this same application, so the tests read exactly
     * what the activity wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** LoginActivity as SplashActivity starts it (EXPIRED_TOKEN copied from Splash's own intent). */
    private LoginActivity startLogin(boolean expired) {
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("EXPIRED_TOKEN", expired);
        // setup() runs create, start and resume, so the views can be found and clicked as soon as
        // this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * The id must name an EditText in the activity's layout; otherwise the cast or the null view
     * fails the test.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void j2_logIn() {
        LoginActivity login = startLogin(false);
        type(login, R.id.etPhoneEmail, CoreSeed.STAFF_PHONE);
        type(login, R.id.etPassword, CoreSeed.STAFF_PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();

        Preferences prefs = new Preferences(app);
        // Finishing alone is not enough: the wait also needs OUTLET_PHONE, which comes from the
        // outlet details fetched after login, so the checks below see the whole session.
        waitUntil(() -> login.isFinishing() && prefs.getStringValue("OUTLET_PHONE", null) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The default is true, so the check fails unless CLOSE_APP is present and false.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("CLOSE_APP", true));

        // the session, role and limits
        assertTrue(prefs.getBooleanValue("USER_LOGGED_IN", false));
        assertFalse(prefs.getStringValue("TOKEN", "").isEmpty());
        assertEquals(CoreSeed.STAFF_ID, prefs.getIntValue("USER_ID", 0));
        assertEquals(CoreSeed.OUTLET_ID, prefs.getIntValue("OUTLET_ID", 0));
        // The seeded staff account signs in with role id 2.
        assertEquals(2, prefs.getIntValue("USER_ROLE_ID", 0));
        assertEquals("Seed Outlet", prefs.getStringValue("OUTLET_NAME", null));
        // AccountManagerActivity in LIMITS is what later blocks a staff login from that screen.
        assertTrue(prefs.getStringSet("LIMITS", null).contains("AccountManagerActivity"));
        JsonObject outlet = ApiServer.db().table("outlets").get(CoreSeed.OUTLET_ID);
        // The stored phone must match the tel column of the seeded outlet's row on the server.
        assertEquals(Json.str(outlet, "tel"), prefs.getStringValue("OUTLET_PHONE", null));

        // the catalogue, downloaded into the local database
        DBAdapter db = new DBAdapter(app).open();
        int categories = db.getCategoryProduct().size();
        // get(0) throws if no category was downloaded, so this line also proves that the catalogue
        // is not empty.
        int products = db.getProducts(db.getCategoryProduct().get(0).category_id).size();
        db.close();
        // Only the categories whose outlet_id is the seeded outlet count, so the local copy holds
        // exactly that outlet's categories.
        assertEquals(ApiServer.db().table("product_categories").where("outlet_id", CoreSeed.OUTLET_ID).size(),
                categories);
        assertTrue(products > 0);
    }

    @Test
    public void loginRules_emptyFieldAndWrongPassword() {
        LoginActivity login = startLogin(false);
        // the register link stays visible when no keyboard is up
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.tvRegister).getVisibility());
        // No text has been typed, so the toast is checked right after the click, with no wait; the
        // empty-field check runs before any request is sent.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.require_email_or_phone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPhoneEmail, CoreSeed.STAFF_PHONE);
        type(login, R.id.etPassword, "wrong-password");
        // Clears the first toast, so the wait below ends only on the server's answer.
        ShadowToast.reset();
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.invalid_username_or_password), ShadowToast.getTextOfLatestToast());
        // A refused password keeps the screen open and leaves the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(new Preferences(app).getBooleanValue("USER_LOGGED_IN", false));
    }

    @Test
    public void j105_expiredTokenLogsOutAndLoginTellsWhy() {
        loginAs(Who.STAFF);
        // Makes the server reject the token that loginAs has just stored.
        ApiServer.expireTokens();
        // One-element arrays let the anonymous listener set flags that the test reads afterwards.
        boolean[] failed = {false};
        boolean[] answered = {false};
        // any call wired to volley.ErrorListener, here the outlet details LoginActivity fetches after login
        OutletService.getOutletDetails(app, CoreSeed.OUTLET_ID, new IResponse<OutletDetails>() {
            @Override
            public void onResponse(OutletDetails response) {
                answered[0] = true;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        Preferences prefs = new Preferences(app);
        // The default is true, so the wait ends only once USER_LOGGED_IN has actually been written
        // as false.
        waitUntil(() -> !prefs.getBooleanValue("USER_LOGGED_IN", true));
        assertEquals("", prefs.getStringValue("TOKEN", ""));
        // Neither callback may run: the expired token is handled by logging out, not by reporting
        // back to the caller.
        assertFalse(failed[0] || answered[0]);
        // The relaunch is started from the application context, so it is looked up on the
        // application's shadow.
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SPLASH, launcher.getComponent().getClassName());
        assertTrue(launcher.getBooleanExtra("EXPIRED_TOKEN", false));

        // Splash forwards EXPIRED_TOKEN to the login screen, which says why the user is back there
        LoginActivity login = startLogin(true);
        // Lets the pending fragment transaction run, so the dialog can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogExpiredToken dialog = (DialogExpiredToken) login.getSupportFragmentManager()
                .findFragmentByTag(DialogExpiredToken.class.getSimpleName());
        assertNotNull(dialog);
        TextView message = dialog.getView().findViewById(R.id.tvMessage);
        assertEquals(app.getString(R.string.msg_login_token_expired), message.getText().toString());
        dialog.getView().findViewById(R.id.btnSubmit).performClick();
        // Idling again lets the dismissal finish before the test checks that the dialog is gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(login.getSupportFragmentManager().findFragmentByTag(DialogExpiredToken.class.getSimpleName()));
        // a normal start shows no such dialog
        assertNull(startLogin(false).getSupportFragmentManager()
                .findFragmentByTag(DialogExpiredToken.class.getSimpleName()));
    }
}
