/*
 * Tests the app's start, logout, main-screen hub, push messages and information screen under
 * Robolectric, with ApiServer answering every call. launchController starts SplashActivity from
 * the package's real launcher intent. started then polls an activity's shadow for the intent it
 * launches next, and the test follows the app's own navigation by building the activity that
 * intent names. Tests that need a session begin with loginAs. Asynchronous effects are awaited
 * with waitUntil before anything is asserted, and expected counts are read from ApiServer.db()
 * tables so that they follow the seed.
 */
package com.ixbemex.outletpartner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.informations.InformationActivity;
import com.ixbemex.outletpartner.activity.orders.OrderListActivity;
import com.ixbemex.outletpartner.activity.pos.PosTablesActivity;
import com.ixbemex.outletpartner.activity.reserves.ReserveListActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogUpgrade;
import com.ixbemex.outletpartner.service.GcmIntentService;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;
import apiserver.Json;

/** The program's start (J1), logging out (J3), the hub (J8, J9), push messages (J10), information (J47). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends ApiTestSupport {

    /**
     * Preferences, the database, the shadowed broadcasts and the notifications all go through this
     * one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<SplashActivity> launchController() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher entry ever points at a screen other than
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private SplashActivity launch() {
        return launchController().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda keeps the first non-null
     * one in the array. If nothing starts, waitUntil's AssertionError fails the test.
     */
    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A fresh start goes to login with EXPIRED_TOKEN false, and the local reference tables are
     * filled from the server.
     */
    @Test
    public void j1_openTheApp() {
        SplashActivity splash = launch();
        Intent next = started(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so the extra must be present and false.
        assertFalse(next.getBooleanExtra(SplashActivity.EXPIRED_TOKEN, true));
        DBAdapter db = new DBAdapter(app).open();
        // The test waits on districts, then compares the country and business-category counts with
        // the server's tables.
        waitUntil(() -> db.getDistrictCount() > 0);
        assertEquals(ApiServer.db().table("countries").size(), db.getCountryCount());
        assertEquals(ApiServer.db().table("business_categories").size(), db.getCategoryCount());
        db.close();

        // an older version is offered the upgrade, which opens the store; nothing else starts
        ApiServer.db().table("versions").insert(Json.obj("app", "5", "version", "9.0.0"));
        SplashActivity old = launch();
        DialogFragment[] upgrade = new DialogFragment[1];
        waitUntil(() -> (upgrade[0] = (DialogFragment) old.getSupportFragmentManager()
                .findFragmentByTag(DialogUpgrade.class.getSimpleName())) != null);
        upgrade[0].getView().findViewById(R.id.btnUpdate).performClick();
        Intent store = shadowOf(old).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end in id= followed by the app's package name.
        assertTrue(store.getData().toString().endsWith("id=" + app.getPackageName()));
    }

    /**
     * Logging out from the main screen clears the session, and Splash then shows the login screen.
     */
    @Test
    public void j3_logOut() {
        loginAs(Who.ADMIN);
        ActivityController<SplashActivity> controller = launchController();
        SplashActivity splash = controller.get();
        Intent toMain = started(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.tvLogout).performClick();
        DialogFragment[] confirm = new DialogFragment[1];
        waitUntil(() -> (confirm[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("DialogConfirmFragment")) != null);
        confirm[0].getView().findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
        assertFalse(new Preferences(app).getBooleanValue("USER_LOGGED_IN", true));
        // A default of "" makes this pass whether TOKEN was removed or set to empty.
        assertEquals("", new Preferences(app).getStringValue("TOKEN", ""));

        // Splash gets the result, stays open and shows the login screen
        shadowOf(splash).receiveResult(toMain, Activity.RESULT_OK, shadowOf(main).getResultIntent());
        // The pause and resume bring Splash back to the front after the result, so it acts on that
        // result.
        controller.pause().resume();
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    /**
     * The seed's counters appear on the main screen, and their sum reaches the launcher badge.
     */
    @Test
    public void j8_countersAndBadge() {
        loginAs(Who.ADMIN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView checkins = main.findViewById(R.id.tvPayment), online = main.findViewById(R.id.tvOnline);
        // Both counters start at "0", so the wait ends once the server's answer has been shown.
        waitUntil(() -> !"0".contentEquals(checkins.getText()));
        assertEquals("2", checkins.getText().toString());
        assertEquals("2", online.getText().toString());
        boolean badge = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // 2 check-ins + 2 online orders + 1 reservation (the booking count that j9 shows) = 5.
            // Any broadcast carrying that badge_count is enough, and the default of -1 never
            // matches.
            badge |= sent.getIntExtra("badge_count", -1) == 2 + 2 + 1;
        }
        assertTrue("the launcher badge counts check-ins, orders and reservations", badge);
    }

    /** From the launcher through the login to the main screen, then each part's first screen opens. */
    @Test
    public void walkFromSplashThroughLoginToEachArea() {
        // The login here goes through the screens themselves, not through loginAs.
        ActivityController<SplashActivity> splash = launchController();
        Intent toLogin = started(splash.get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.etPhoneEmail)).setText(apiserver.CoreSeed.ADMIN_PHONE);
        ((TextView) login.findViewById(R.id.etPassword)).setText(apiserver.CoreSeed.ADMIN_PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        shadowOf(splash.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        splash.pause().resume();
        Intent toMain = started(splash.get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        // Each id is a tap target on the main screen, and each tap must start the first screen of
        // one area.
        int[] entries = {R.id.layoutAccount, R.id.tvAccountManager, R.id.tvOutlet, R.id.btnOffer, R.id.tabPayment,
                R.id.tvProgram, R.id.btPayment, R.id.tvOrder, R.id.btOnline, R.id.btReport, R.id.btClient,
                R.id.tvProduct, R.id.tvTableManager, R.id.btReserves, R.id.tvReserves, R.id.tvPrint, R.id.tvSetting, R.id.tvInformation};
        for (int entry : entries) {
            main.findViewById(entry).performClick();
            // If a click starts nothing, next is null and open fails on it.
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity screen = open(next);
            waitUntil(() -> true);
            // The assertion message names the screen that finished right after it opened.
            assertFalse(next.getComponent().getShortClassName() + " closed at once", screen.isFinishing());
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class in the intent that is missing from the app fails the test like an assertion.
            throw new AssertionError(e);
        }
    }

    /** The login's limits, as IdentityActivity applies them: a staff member can't open a screen of its group's limits. */
    @Test
    public void permissionLimitsBlockScreensForStaffOnly() {
        loginAs(Who.STAFF);
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        staff.findViewById(R.id.tvAccountManager).performClick();
        // The blocked click starts no activity and shows the permission alert instead.
        assertEquals(null, shadowOf(staff).getNextStartedActivity());
        android.app.AlertDialog refusal = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.content_alert_permission),
                shadowOf(refusal).getMessage().toString());
        // A screen outside the staff limits still opens for the same login.
        staff.findViewById(R.id.tvProgram).performClick();
        assertNotNull(shadowOf(staff).getNextStartedActivity());

        // The same click works for the admin, so the block comes from the staff login's limits.
        loginAs(Who.ADMIN);
        MainActivity admin = Robolectric.buildActivity(MainActivity.class).setup().get();
        admin.findViewById(R.id.tvAccountManager).performClick();
        assertNotNull(shadowOf(admin).getNextStartedActivity());
    }

    @Test
    public void j9_notificationHub() {
        loginAs(Who.ADMIN);
        NotificationActivity hub = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView booking = hub.findViewById(R.id.tvBooking);
        // The wait ends on the booking count of 1, after which the check-in count of 2 is
        // compared.
        waitUntil(() -> "1".contentEquals(booking.getText()));
        assertEquals("2", ((TextView) hub.findViewById(R.id.tvCheckin)).getText().toString());
        hub.findViewById(R.id.relOrder).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.relBooking).performClick();
        assertEquals(ReserveListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a message as it arrives through GCM: push("order") gives the text "New order" and a
     * payload whose msg is "order", with data client_id 1 and table_no T1.
     */
    private static Intent push(String msg) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "New " + msg)
                .putExtra("payload", "{\"msg\":\"" + msg + "\",\"data\":{\"client_id\":1,\"table_no\":\"T1\"}}");
    }

    @Test
    public void j10_pushMessages() {
        loginAs(Who.ADMIN);
        // the push arrives as GCM delivers it: an ordered broadcast to the receiver declared in the manifest
        app.sendOrderedBroadcast(push("order").addCategory(app.getPackageName()), null);
        Intent[] toService = new Intent[1];
        waitUntil(() -> (toService[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(GcmIntentService.class.getName(), toService[0].getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so the notification exists when the
        // next line reads it.
        Robolectric.buildIntentService(GcmIntentService.class, toService[0]).handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Tapping an order notification must open OrderListActivity.
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // with the matching list open, the message goes to it instead of the notification bar
        new Preferences(app).putStringValue("CURRENT_ACTIVITY", PosTablesActivity.class.getSimpleName());
        AtomicInteger heard = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.incrementAndGet();
            }
        }, new IntentFilter("custom-event-name"));
        Robolectric.buildIntentService(GcmIntentService.class, push("checkin")).handleIntent();
        // The check-in goes out as a local "custom-event-name" broadcast, and the notification
        // count stays at 1.
        waitUntil(() -> heard.get() == 1);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // a reservation and a coupon each keep a notice of their own
        Robolectric.buildIntentService(GcmIntentService.class, push("reserve")).handleIntent();
        Robolectric.buildIntentService(GcmIntentService.class, push("coupon")).handleIntent();
        // The count rises from 1 to 3, so the reservation and the coupon each add a notification
        // instead of replacing one.
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void j47_information() {
        loginAs(Who.ADMIN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvInformation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        // The version shown must contain 1.4.4, and the outlet name must equal the OUTLET_NAME
        // stored at login.
        assertTrue(((TextView) info.findViewById(R.id.tvVersion)).getText().toString().contains("1.4.4"));
        assertEquals(new Preferences(app).getStringValue("OUTLET_NAME", ""),
                ((TextView) info.findViewById(R.id.tvOutlet)).getText().toString());
        assertNotNull(info.getSupportActionBar());
    }
}
