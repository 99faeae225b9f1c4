/*
 * Exercises the program list, the editors for each program category with their option screens, and
 * the product picker, checking the rows they leave in the server's programs table. Helpers cover
 * the repeated UI steps: start builds a screen with an optional PROGRAM_ID, pickDate works the
 * date and time dialogs, pick reopens a list dialog until its choices arrive and clicks one, and
 * option with answer runs a screen an editor started for a result and hands that result back. idle
 * runs queued main-looper work after clicks that show dialogs or fragments. newest reads back the
 * last program of a category, which is the one a create test just posted.
 */
package com.ixbemex.outletpartner.activity.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.products.ProductDealsActivity;
import com.ixbemex.outletpartner.activity.products.ProductManagerActivity;
import com.ixbemex.outletpartner.fragment.DialogListFragment;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import apiserver.ApiServer;
import apiserver.Db;
import apiserver.Json;

/** The loyalty programs (J34–J42) and the deal's product picker (J90), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest extends ApiTestSupport {

    /**
     * Runs before each test: logs in, then empties the shared static product list so ticks from
     * one test don't carry into the next.
     */
    @Before
    public void login() {
        loginAs(Who.ADMIN);
        // the picker's ticks live in a static list of the product manager
        ProductManagerActivity.mdProducts.clear();
    }

    private static Db.Table programs() {
        return ApiServer.db().table("programs");
    }

    /**
     * A programId of 0 leaves the extra out; the create tests pass 0, and the edit and details
     * tests pass the id of a seeded program to load.
     */
    private static <T extends Activity> T start(Class<T> cls, int programId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (programId != 0) intent.putExtra("PROGRAM_ID", programId);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs every task queued on the main looper, so dialogs, fragment transactions and posted
     * callbacks from the last click take effect before the test looks for them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a date (and time) button and picks the day (and the hour) in the pickers it opens. */
    private static void pickDate(Activity a, int buttonId, int year, int month, int day, int hour) {
        a.findViewById(buttonId).performClick();
        idle();
        // The date dialog is the latest dialog, since the click just showed it.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in Calendar: month 0 is January and 11 is December, so a caller
        // passing 2 gets March, which is stored as 03.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A negative hour skips the time picker for buttons that ask only for a day; minutes are
        // always set to 0, so an hour of 22 is stored as 22:00:00.
        if (hour >= 0) {
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(hour, 0);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    private static void fillCommon(Activity a, String name) {
        ((EditText) a.findViewById(R.id.etName)).setText(name);
        ((EditText) a.findViewById(R.id.etHighlight)).setText(name + " highlight");
        ((EditText) a.findViewById(R.id.etDesc)).setText(name + " details");
    }

    /**
     * Keeps the last row that where yields for the category, and returns null if there is none;
     * the create tests take that last row as the program they just posted.
     */
    private static JsonObject newest(int category) {
        JsonObject found = null;
        for (JsonObject p : programs().where("category_id", category)) found = p;
        return found;
    }

    /**
     * Idles first so a dialog shown by the last click is committed, then looks it up by its simple
     * class name as the tag; returns null if none is showing.
     */
    private static Fragment dialog(AppCompatActivity a, Class<?> cls) {
        idle();
        return a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    /**
     * Taps the opener until its DialogListFragment lists the item (the choices load from the server), then picks it.
     */
    private static void pick(AppCompatActivity a, View opener, int position) {
        // Each try clicks the opener and counts the list's items; if there are not yet more than
        // position, it dismisses the dialog so the next click opens a fresh one with newer data.
        waitUntil(() -> {
            opener.performClick();
            DialogFragment d = (DialogFragment) dialog(a, DialogListFragment.class);
            ListView list = d.getView().findViewById(R.id.list);
            if (list.getAdapter().getCount() > position) return true;
            d.dismiss();
            idle();
            return false;
        });
        // The dialog left open by the successful try is looked up again, since the lambda's local
        // variable can't leave it.
        DialogFragment d = (DialogFragment) dialog(a, DialogListFragment.class);
        // performItemClick runs the list's item listener as a tap would, so the screen records the
        // choice.
        shadowOf((ListView) d.getView().findViewById(R.id.list)).performItemClick(position);
        idle();
    }

    /**
     * Builds a new row view from the adapter for the position, without needing the list to be laid
     * out first.
     */
    private static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Runs the option screen the editor started, as the user fills it, and hands its result back. */
    private static <T extends Activity> T option(Activity editor, Class<T> cls) {
        // Takes the next intent the editor started for a result and checks that it targets cls
        // before building that screen from it.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    private static void answer(Activity editor, Activity option) {
        ShadowActivity so = shadowOf(option);
        // Hands the option screen's result code and data to the editor, then idles so the editor's
        // views update before the next step.
        shadowOf(editor).receiveResult(new Intent(editor, option.getClass()), so.getResultCode(), so.getResultIntent());
        idle();
    }

    @Test
    public void j35_viewAndDeleteProgram() {
        ProgramDetailsCouponActivity a = start(ProgramDetailsCouponActivity.class, 3);
        waitUntil(() -> "Free dessert".equals(((TextView) a.findViewById(R.id.tvName)).getText().toString()));
        assertEquals("30", ((TextView) a.findViewById(R.id.tvDayNo)).getText().toString());
        assertEquals(a.getString(R.string.received_system), ((TextView) a.findViewById(R.id.tvMethod)).getText().toString());
        shadowOf(a).clickMenuItem(R.id.delete);
        // Delete asks first in a DialogConfirmFragment; the row is removed only after Yes and the
        // server call, hence the wait for the screen to close.
        Fragment confirm = dialog(a, com.ixbemex.outletpartner.fragment.DialogConfirmFragment.class);
        confirm.getView().findViewById(R.id.btnYes).performClick();
        waitUntil(a::isFinishing);
        assertNull(programs().get(3));
    }

    @Test
    public void j37_createLoyaltyProgram() {
        programs().delete(1);
        ProgramEditLoyaltyActivity a = start(ProgramEditLoyaltyActivity.class, 0);
        ListView conditions = a.findViewById(R.id.listCondition);
        // The editor loads the outlet's member tiers as condition rows; the seed gives two, and
        // the form is filled only once both are there.
        waitUntil(() -> conditions.getAdapter().getCount() == 2);
        fillCommon(a, "Loyal guests");
        // Only days are picked here (hour -1); the begin date is stored month first, so month
        // index 0 comes back as 01.
        pickDate(a, R.id.btnBegin, 2026, 0, 1, -1);
        pickDate(a, R.id.btnEnd, 2026, 11, 31, -1);
        // points per tier, typed in each row (sorted by sort_order, highest first)
        for (int i = 0; i < 2; i++) {
            // Each row view is built anew from the adapter and given 100, then 200 points.
            View row = conditions.getAdapter().getView(i, null, conditions);
            ((EditText) row.findViewById(R.id.etPoint)).setText(String.valueOf(100 * (i + 1)));
        }
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        JsonObject p = newest(1);
        assertEquals("Loyal guests", Json.str(p, "name"));
        assertEquals("01/01/2026", Json.str(p, "begin_date"));
        // One requirement is posted per tier row, so two rows give two requirements.
        assertEquals(2, Json.array(p, "requirements").size());
    }

    @Test
    public void j38_createAccumulateProgramWithCouponExchange() {
        ProgramEditAccumulateActivity a = start(ProgramEditAccumulateActivity.class, 0);
        fillCommon(a, "Swap points");
        pickDate(a, R.id.btnBegin, 2026, 0, 1, -1);
        pickDate(a, R.id.btnEnd, 2026, 5, 30, -1);
        // The coupon purpose starts CouponExchangeActivity for a result, and the editor takes the
        // choice from its answer.
        a.findViewById(R.id.rdCoupon).performClick();
        CouponExchangeActivity exchange = option(a, CouponExchangeActivity.class);
        // The first row's coupon is chosen in the list dialog; index 0 is the first coupon the
        // server lists, which the assertions below find has id 3.
        pick(exchange, row(exchange, R.id.list, 0).findViewById(R.id.tvCoupon), 0);
        ((EditText) row(exchange, R.id.list, 0).findViewById(R.id.etPoint)).setText("50");
        exchange.findViewById(R.id.btnSubmit).performClick();
        // The exchange rows go back to the editor, which posts them on submit.
        answer(a, exchange);
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        JsonObject p = newest(2);
        // Option method 2 marks the coupon exchange, and the exchanged coupon carries the 50
        // points typed in the first row.
        assertEquals(2, Json.i(p, "option_method"));
        JsonObject exchanged = Json.array(p, "coupon_list").get(0).getAsJsonObject();
        assertEquals(3, Json.i(exchanged, "coupon_id"));
        assertEquals(50, Json.i(exchanged, "point"));
    }

    @Test
    public void j39_createCheckinProgramWithPoints() {
        ProgramEditCheckinActivity a = start(ProgramEditCheckinActivity.class, 0);
        fillCommon(a, "Visit often");
        pickDate(a, R.id.btnBegin, 2026, 0, 1, -1);
        pickDate(a, R.id.btnEnd, 2026, 11, 31, -1);
        a.findViewById(R.id.rdPoint).performClick();
        CheckinPointActivity points = option(a, CheckinPointActivity.class);
        // a tier (Gold, the second) and a points program (the seeded accumulate one) for the first row
        pick(points, row(points, R.id.listCondition, 0).findViewById(R.id.tvMember), 1);
        pick(points, row(points, R.id.listCondition, 0).findViewById(R.id.tvProgram), 0);
        ((EditText) row(points, R.id.listCondition, 0).findViewById(R.id.etPoint)).setText("20");
        // Add appends a second row, which the count of 2 confirms; only the first row is checked
        // after the save.
        points.findViewById(R.id.btnAdd).performClick();
        assertEquals(2, ((ListView) points.findViewById(R.id.listCondition)).getAdapter().getCount());
        ((EditText) points.findViewById(R.id.etFrequency)).setText("3");
        points.findViewById(R.id.btnSubmit).performClick();
        // The points screen closes at once on submit, with no wait, since its answer travels back
        // only through the result.
        assertTrue(points.isFinishing());
        answer(a, points);
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        // newest(6) finds the check-in program; option_method 1 marks points, where the accumulate
        // editor above posts 2 for a coupon exchange.
        JsonObject p = newest(6);
        assertEquals(1, Json.i(p, "option_method"));
        assertEquals("Visit often highlight", Json.str(p, "highlight_title"));
        assertEquals(3, Json.i(p, "frequency"));
        JsonObject rule = Json.array(p, "point_list").get(0).getAsJsonObject();
        assertEquals("Gold", Json.str(rule, "member_name"));
        assertEquals(20, Json.i(rule, "point"));
    }

    @Test
    public void j40_createCouponProgramWithPhoto() {
        ProgramEditCouponActivity a = start(ProgramEditCouponActivity.class, 0);
        fillCommon(a, "Free coffee");
        pickDate(a, R.id.btnBegin, 2026, 0, 1, -1);
        pickDate(a, R.id.btnEnd, 2026, 11, 31, -1);
        ((EditText) a.findViewById(R.id.etExpiredDay)).setText("7");
        ((EditText) a.findViewById(R.id.etPublishCount)).setText("50");
        // The system choice is saved as method_id 1, as checked below.
        a.findViewById(R.id.rdSystem).performClick();
        // applied to the first outlet of the list
        ListView outlets = a.findViewById(R.id.listOutlet);
        // Outlets load from the server, so the first row is ticked only once the list holds one.
        waitUntil(() -> outlets.getAdapter().getCount() > 0);
        row(a, R.id.listOutlet, 0).findViewById(R.id.cbxItem).performClick();
        // the photo, picked in the gallery
        Uri image = Uri.parse("content://media/external/images/media/1");
        // The content resolver serves these bytes for the URI, so the screen can read the picked
        // photo without a real media store.
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("a photo".getBytes()));
        a.findViewById(R.id.vPhoto).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vProgram).getVisibility());
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        JsonObject p = newest(3);
        assertEquals("Free coffee", Json.str(p, "name"));
        assertEquals(1, Json.i(p, "method_id"));
        assertEquals(7, Json.i(p, "expired_day"));
        assertNotNull(Json.str(p, "photo"));
        // Only the one ticked outlet is posted in pro_applying.
        assertEquals(1, Json.array(p, "pro_applying").size());
    }

    @Test
    public void j42_editHappyHourWithTimes() {
        // Program 4 is loaded from the server, so the test waits for its name to appear before
        // changing anything.
        ProgramEditHappyHourActivity a = start(ProgramEditHappyHourActivity.class, 4);
        EditText name = a.findViewById(R.id.etName);
        waitUntil(() -> "Happy hour".equals(name.getText().toString()));
        name.setText("Late happy hour");
        // Only the end moves: month index 11 with hour 22 becomes December at 22:00:00, while the
        // begin keeps its loaded 17:00 time.
        pickDate(a, R.id.btnEnd, 2027, 11, 31, 22);
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        JsonObject p = programs().get(4);
        assertEquals("Late happy hour", Json.str(p, "name"));
        assertEquals("01/01/2026 17:00:00", Json.str(p, "from_date"));
        assertEquals("12/31/2027 22:00:00", Json.str(p, "to_date"));
        // the outlet it applied to was ticked when the program loaded, so it still applies
        assertEquals(1, Json.array(p, "pro_applying").size());
    }

    /** A harmless mistake: an empty name is refused on the screen and nothing is posted. */
    @Test
    public void editorRefusesMissingNameAndDates() {
        // Comparing the table size before and after shows that nothing was posted.
        int before = programs().size();
        ProgramEditHappyHourActivity a = start(ProgramEditHappyHourActivity.class, 0);
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.require_program_name), ShadowToast.getTextOfLatestToast());
        fillCommon(a, "No dates");
        // With the text fields filled but no dates, the refusal moves on to the missing begin
        // date.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.require_date_begin), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(before, programs().size());
    }

    /** Cancelling the purpose screen puts the stored purpose back (the `!= 1 || != 2` test has no lasting effect). */
    @Test
    public void accumulatePurposeCancelKeepsStoredChoice() {
        // Program 2 is stored with the payment purpose, which the radio group shows once loading
        // has finished.
        ProgramEditAccumulateActivity a = start(ProgramEditAccumulateActivity.class, 2);
        android.widget.RadioGroup group = a.findViewById(R.id.rdGroup);
        waitUntil(() -> group.getCheckedRadioButtonId() == R.id.rdPayment);
        // The coupon choice starts its option screen; cancelling it hands back no data, and the
        // payment choice must be checked again.
        a.findViewById(R.id.rdCoupon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.rdPayment, group.getCheckedRadioButtonId());
    }

    /** The check-in points screen refuses a form without a filled row or frequency. */
    @Test
    public void checkinPointsRefuseEmptyForm() {
        // An empty form is refused on the screen; only the presence of a toast is checked, not its
        // text.
        CheckinPointActivity a = start(CheckinPointActivity.class, 0);
        a.findViewById(R.id.btnSubmit).performClick();
        assertFalse(a.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
    /** An outlet without member tiers can't have a loyalty program: the editor asks for tiers first and closes. */
    @Test
    public void loyaltyEditorWithoutTiersAsksForThemAndCloses() {
        // With outlet 1's tiers removed, the editor's tier load comes back empty.
        ApiServer.db().table("member_define").deleteWhere(m -> Json.i(m, "outlet_id") == 1);
        ProgramEditLoyaltyActivity a = start(ProgramEditLoyaltyActivity.class, 0);
        // The notice shows up after that load, so the test waits for the DialogMessage.
        waitUntil(() -> dialog(a, com.ixbemex.outletpartner.fragment.DialogMessage.class) != null);
        Fragment notice = dialog(a, com.ixbemex.outletpartner.fragment.DialogMessage.class);
        assertEquals(a.getString(R.string.require_define_member_first),
                ((TextView) notice.getView().findViewById(R.id.tvMessage)).getText().toString());
        // Confirming the notice closes the editor as well.
        notice.getView().findViewById(R.id.btnSubmit).performClick();
        assertTrue(a.isFinishing());
    }

    /** Check-in coupons: a row added on the screen gets its member tier and coupon, and both rows come back. */
    @Test
    public void checkinCouponAddedRowGetsTierAndCoupon() {
        // The first row is present before any Add, and its coupon is picked at index 0.
        CheckinCouponActivity a = start(CheckinCouponActivity.class, 0);
        pick(a, row(a, R.id.listCondition, 0).findViewById(R.id.tvCoupon), 0);
        a.findViewById(R.id.btnAdd).performClick();
        // The added row gets the first tier in the list, which the result shows is Silver.
        pick(a, row(a, R.id.listCondition, 1).findViewById(R.id.tvMember), 0);
        pick(a, row(a, R.id.listCondition, 1).findViewById(R.id.tvCoupon), 0);
        ((EditText) a.findViewById(R.id.etFrequency)).setText("5");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(a.isFinishing());
        // The screen returns its rows as a JSON string in the CONDITIONS extra, in row order, so
        // the added row is element 1.
        JsonArray rules = Json.parse(shadowOf(a).getResultIntent().getStringExtra("CONDITIONS")).getAsJsonArray();
        assertEquals(2, rules.size());
        assertEquals("Silver", Json.str(rules.get(1).getAsJsonObject(), "member_name"));
        assertEquals("Free dessert", Json.str(rules.get(1).getAsJsonObject(), "coupon_name"));
    }

    /** The payment period of an accumulate program needs both dates, the end after the begin. */
    @Test
    public void couponPaymentPeriodNeedsEndAfterBegin() {
        // Submitting with no dates picked asks for a date.
        CouponPaymentActivity a = start(CouponPaymentActivity.class, 0);
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.require_date), ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.btnBegin, 2026, 2, 10, -1);
        // An end before the begin shows an AlertDialog and clears the end field; btnEnd is an
        // EditText, so its text can be read.
        pickDate(a, R.id.btnEnd, 2026, 2, 5, -1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("", ((EditText) a.findViewById(R.id.btnEnd)).getText().toString());
        pickDate(a, R.id.btnEnd, 2026, 2, 20, -1);
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(a.isFinishing());
        // Dates come back month first, so month index 2 and day 10 become 03/10.
        assertEquals("03/10/2026", shadowOf(a).getResultIntent().getStringExtra("DATE_BEGIN"));
        assertEquals("03/20/2026", shadowOf(a).getResultIntent().getStringExtra("DATE_END"));
    }

    @Test
    public void j34_browseProgramsAndChangeStatus() {
        ProgramListActivity a = start(ProgramListActivity.class, 0);
        RecyclerView list = a.findViewById(R.id.list);
        // The adapter is set only once the programs load, hence the null check; the seed holds
        // five programs.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // The RecyclerView creates its rows during layout, so the list is measured and laid out by
        // hand at 480 by 1600 pixels before row 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // newest first: the deal (5) heads the list
        View row = list.getChildAt(0);
        assertEquals("Lunch deal", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // A long press opens a status AlertDialog; its item 1 sets status_id 2, which the row then
        // shows as Inactive.
        row.performLongClick();
        idle();
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(status).clickOnItem(1);
        waitUntil(() -> Json.i(programs().get(5), "status_id") == 2);
        waitUntil(() -> "Inactive".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString()));
        // a tap opens the details screen of the row's category
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up event at (10, 10), 50 ms apart, land on the first row and act as a tap,
        // since the RecyclerView has no click call of its own.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Intent details = shadowOf(a).getNextStartedActivity();
        // Program 5 is a deal, so the deal details screen opens and gets its id.
        assertEquals(ProgramDetailsDealActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("PROGRAM_ID", 0));
        // the menu's add leads to the choice of program type
        shadowOf(a).clickMenuItem(R.id.add);
        assertEquals(ProgramCreateListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j36_chooseProgramTypeWithExistsCheck() {
        ProgramCreateListActivity a = start(ProgramCreateListActivity.class, 0);
        ListView list = a.findViewById(R.id.list);
        // Six program types are listed; the clicks below use position 0 for loyalty and 2 for
        // check-in.
        assertEquals(6, list.getAdapter().getCount());
        // outlet 1 has a loyalty program: an announcement instead of the editor
        shadowOf(list).performItemClick(0);
        // The check for an existing program goes to the server, so the test waits for the
        // DialogMessageFragment; no editor is started.
        waitUntil(() -> dialog(a, com.ixbemex.outletpartner.fragment.DialogMessageFragment.class) != null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // no check-in program yet: the check-in editor opens
        shadowOf(list).performItemClick(2);
        // peek leaves the intent queued, so the next line can still take it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ProgramEditCheckinActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the product picker, ticks the first product of the first category and presses Done. */
    private static void tickFirstProduct(ProductDealsActivity picker) {
        android.support.v4.view.ViewPager pager = picker.findViewById(R.id.pager);
        // The pager's adapter is set once the product categories load.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The page's RecyclerView exists only after the pager builds it, and its rows only after
        // layout, so each try lays the list out and checks for a child.
        waitUntil(() -> {
            RecyclerView list = pager.findViewById(R.id.list);
            if (list == null) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() > 0;
        });
        // findViewById on the pager returns the first matching list among its pages, and the first
        // product in it is ticked.
        RecyclerView list = pager.findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.cbxItem).performClick();
        picker.findViewById(R.id.btDone).performClick();
    }

    @Test
    public void j90_pickProductsForDeal() {
        // A product marked deleted is put in the static list first; the result must still hold
        // only the one product ticked here.
        PosProduct earlier = new PosProduct();
        earlier.delete = true;
        ProductManagerActivity.mdProducts.add(earlier);
        ProductDealsActivity picker = start(ProductDealsActivity.class, 0);
        tickFirstProduct(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JsonArray products = Json.parse(shadowOf(picker).getResultIntent().getStringExtra("PRODUCTS")).getAsJsonArray();
        assertEquals(1, products.size());
    }

    @Test
    public void j41_createDealProgramWithProducts() {
        ProgramEditDealActivity a = start(ProgramEditDealActivity.class, 0);
        fillCommon(a, "Two for one");
        pickDate(a, R.id.btnBegin, 2026, 0, 1, -1);
        pickDate(a, R.id.btnEnd, 2026, 1, 1, -1);
        a.findViewById(R.id.btnSubmit).performClick();
        // Without products, the deal editor refuses to submit.
        assertEquals(a.getString(R.string.require_product_deal), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvProduct).performClick();
        ProductDealsActivity picker = option(a, ProductDealsActivity.class);
        tickFirstProduct(picker);
        answer(a, picker);
        // The returned product shows as one row in listProduct.
        assertEquals(1, ((ListView) a.findViewById(R.id.listProduct)).getAdapter().getCount());
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        // newest(5) finds the deal program, posted with the one picked product.
        assertEquals(1, Json.array(newest(5), "products").size());
    }
}
