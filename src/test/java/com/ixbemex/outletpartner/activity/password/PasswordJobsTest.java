/*
 * Drives the password screens end to end against the in-process ApiServer, covering a reset with a
 * new password, a reset code requested by SMS and by e-mail, and input that is refused. Each test
 * builds the first screen with Robolectric, types into its fields with type(), clicks, and waits
 * for the screen to finish. startNext() then picks up the ActivateActivity that was launched, and
 * activate() submits a code and returns the DialogMessage that reports the result. Assertions read
 * the stored password and the sms table straight from ApiServer.db(), so each step is checked
 * against what the server recorded.
 */
package com.ixbemex.outletpartner.activity.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.LoginActivity;
import com.ixbemex.outletpartner.fragment.DialogMessage;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** Resetting a forgotten password (J6) and asking for a reset code by SMS or e-mail (J7). */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest extends ApiTestSupport {
    /**
     * The seeded staff phone is the number every test here types and the phone whose SMS codes and
     * sms rows are read back.
     */
    private static final String PHONE = CoreSeed.STAFF_PHONE;

    /**
     * Used to resolve string resources, so toast and title checks compare against the app's own
     * text.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the staff user's pwd column from the server's users table, so a test can see whether a
     * step changed the password.
     */
    private static String staffPassword() {
        return Json.str(ApiServer.db().table("users").get(CoreSeed.STAFF_ID), "pwd");
    }

    /** Types the code last sent to the phone and submits it; returns the dialog that tells the outcome. */
    private static DialogMessage activate(ActivateActivity activate, String code) {
        type(activate, R.id.etCode, code);
        activate.findViewById(R.id.btnSubmit).performClick();
        String tag = DialogMessage.class.getSimpleName();
        // The dialog is added asynchronously after the server answers, so the test polls by
        // fragment tag before casting.
        waitUntil(() -> activate.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogMessage) activate.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ActivateActivity startNext(Activity from) {
        // Fails with a NullPointerException if the previous screen launched nothing; the
        // class-name check then makes sure the screen that followed is the activation screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());
        // The new activity is built from the captured intent, so it receives whatever extras the
        // previous screen put there.
        return Robolectric.buildActivity(ActivateActivity.class, next).setup().get();
    }

    @Test
    public void j6_resetForgottenPassword() {
        // Login's "forgot password" link
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();
        // The forgot-password link starts ResetPasswordActivity, which is captured as the next
        // started activity and then built.
        login.findViewById(R.id.tvForgotPassword).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.etPhone, PHONE);
        type(reset, R.id.etPassword, "newpass9");
        type(reset, R.id.etConfirmPassword, "newpass9");
        reset.findViewById(R.id.btnSubmit).performClick();
        // Submitting finishes the reset screen only after the request succeeds, so waiting on
        // isFinishing also waits for the server.
        waitUntil(reset::isFinishing);

        ActivateActivity activate = startNext(reset);
        // The password is still the seeded one at this point, so the new password only takes
        // effect once the code is confirmed.
        assertEquals(CoreSeed.STAFF_PASSWORD, staffPassword());
        DialogMessage done = activate(activate, ApiServer.lastSmsCode(PHONE));
        assertEquals(app.getString(R.string.title_announcement),
                ((TextView) done.getView().findViewById(R.id.tvTitle)).getText().toString());
        // Only after the code is accepted does the stored password become the one typed on the
        // reset screen.
        assertEquals("newpass9", staffPassword());
        done.getView().findViewById(R.id.btnSubmit).performClick();
        // Pressing the dialog's button closes the activation screen.
        assertTrue(activate.isFinishing());
    }

    @Test
    public void j7_requestResetCodeBySms() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(app, ForgotPasswordActivity.class)).setup().get();
        type(forgot, R.id.etPhone, PHONE);
        forgot.findViewById(R.id.btnSend).performClick();
        // A toast alone does not mean the request is done; the test waits for the activation
        // screen to be started.
        waitUntil(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.msg_password_forgot_active_code_sent), ShadowToast.getTextOfLatestToast());
        assertNotNull(ApiServer.lastSmsCode(PHONE));

        ActivateActivity activate = startNext(forgot);
        // "resend" sends a new code to the same phone
        activate.findViewById(R.id.tvResend).performClick();
        waitUntil(() -> app.getString(R.string.register_resend_code).equals(ShadowToast.getTextOfLatestToast()));
        // The first send and the resend each leave one sms row for the phone, giving two in all.
        assertEquals(2, ApiServer.db().table("sms").where("phone", PHONE).size());
        activate(activate, ApiServer.lastSmsCode(PHONE));
        // the code is used up; a new password is made and sent to the phone
        assertEquals(2, ApiServer.db().table("sms").where("phone", PHONE).size());
        // The stored password now equals the last code read for the phone and differs from the
        // seeded password.
        assertEquals(ApiServer.lastSmsCode(PHONE), staffPassword());
        assertNotEquals(CoreSeed.STAFF_PASSWORD, staffPassword());
    }

    @Test
    public void passwordRules_emailBranchAndMistakes() {
        // asked for by e-mail: the code can be sent again and confirmed
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(app, ForgotPasswordActivity.class)).setup().get();
        forgot.findViewById(R.id.cbxEmail).performClick();
        // Choosing e-mail disables the phone field.
        assertFalse(forgot.findViewById(R.id.etPhone).isEnabled());
        forgot.findViewById(R.id.btnSend).performClick();
        // Sending with an empty e-mail field only shows a toast asking for one.
        assertEquals(app.getString(R.string.require_email), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.etEmail, "staff@outlet.example");
        forgot.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.msg_password_forgot_active_code_has_been_sent),
                ShadowToast.getTextOfLatestToast());
        ActivateActivity activate = startNext(forgot);
        activate.findViewById(R.id.tvResend).performClick();
        waitUntil(() -> app.getString(R.string.register_code_resent).equals(ShadowToast.getTextOfLatestToast()));
        // Even on the e-mail branch, the request and the resend are recorded as two sms rows under
        // the staff phone.
        assertEquals(2, ApiServer.db().table("sms").where("phone", PHONE).size());
        activate.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no code typed is rejected locally with a toast, before activate() types
        // one.
        assertEquals(app.getString(R.string.require_activation_code), ShadowToast.getTextOfLatestToast());
        assertNotNull(activate(activate, ApiServer.lastSmsCode(PHONE)));
        // This password is kept so the wrong-code case below can show that nothing changed.
        String mailed = staffPassword();
        assertEquals(ApiServer.lastSmsCode(PHONE), mailed);

        // new password: a short phone is refused before anything is sent, a wrong code changes nothing
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class)).setup().get();
        type(reset, R.id.etPhone, "090000");
        type(reset, R.id.etPassword, "newpass9");
        type(reset, R.id.etConfirmPassword, "newpass9");
        reset.findViewById(R.id.btnSubmit).performClick();
        // The six-digit phone "090000" fails the phone check, so the submit stops at a toast.
        assertEquals(app.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etPhone, PHONE);
        type(reset, R.id.etConfirmPassword, "newpass8");
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.invalid_password_matching), ShadowToast.getTextOfLatestToast());
        // Neither refused submit sent anything, so the sms count is still the two from above.
        assertEquals(2, ApiServer.db().table("sms").where("phone", PHONE).size());
        type(reset, R.id.etConfirmPassword, "newpass9");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitUntil(reset::isFinishing);
        ActivateActivity wrong = startNext(reset);
        // Clearing toasts here means the wait below sees only the toast caused by the wrong code.
        ShadowToast.reset();
        // Types a code that is sure to differ from the one sent: if the last code happens to be
        // "000000", "111111" is used instead.
        type(wrong, R.id.etCode, "000000".equals(ApiServer.lastSmsCode(PHONE)) ? "111111" : "000000");
        wrong.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // No result dialog appears and the stored password stays the one mailed earlier.
        assertNull(wrong.getSupportFragmentManager().findFragmentByTag(DialogMessage.class.getSimpleName()));
        assertEquals(mailed, staffPassword());
    }
}
