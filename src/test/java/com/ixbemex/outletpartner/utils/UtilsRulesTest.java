/*
 * Three Robolectric tests call Utils, StringUtils and Validator directly, with no server involved.
 * The expired-token test also checks what doExpiredToken does to the stored preferences and which
 * activity it starts. The other two feed fixed strings to the parsers, formatters and validators
 * and assert the exact values, nulls and booleans that come back.
 */
package com.ixbemex.outletpartner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ixbemex.outletpartner.configs.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.Collections;

/**
 * The utility rules the jobs rest on: when a session counts as expired and what happens then,
 * how typed and server text is read, and which e-mail addresses and phone numbers are accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Builds a Volley error that carries only an HTTP status, with an empty body and no headers,
     * so isExpiredToken can be probed one status code at a time.
     */
    private static VolleyError errorWithStatus(int status) {
        return new VolleyError(new NetworkResponse(status, new byte[0], Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void expiredToken_only401_logsOutAndRestartsApp() {
        // Only 401 counts as expired; 403, 500, an error with no network response, and null are
        // all rejected.
        assertTrue(Utils.isExpiredToken(errorWithStatus(401)));
        assertFalse(Utils.isExpiredToken(errorWithStatus(403)));
        assertFalse(Utils.isExpiredToken(errorWithStatus(500)));
        assertFalse(Utils.isExpiredToken(new VolleyError("timeout")));
        assertFalse(Utils.isExpiredToken(null));

        Application app = RuntimeEnvironment.getApplication();
        Preferences prefs = new Preferences(app);
        // The session is stored first so that the assertions below show doExpiredToken clearing
        // it, not merely finding it empty.
        prefs.putBooleanValue("USER_LOGGED_IN", true);
        prefs.putStringValue("TOKEN", "abc");
        Utils.doExpiredToken(app);

        // The default passed here is true, so reading false proves the flag was written as false
        // rather than missing.
        assertFalse(prefs.getBooleanValue("USER_LOGGED_IN", true));
        assertEquals("", prefs.getStringValue("TOKEN", ""));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.ixbemex.outletpartner.activity.SplashActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXPIRED_TOKEN", false));
    }

    @Test
    public void parsing_numbersAndServerDates() {
        // tryParse drops the thousands comma ("1,500" gives 1500), turns "12.0" into 12, and gives
        // 0 for non-numeric text or null.
        assertEquals(1500, Utils.tryParse("1,500"));
        assertEquals(12, Utils.tryParse("12.0"));
        assertEquals(0, Utils.tryParse("abc"));
        assertEquals(0, Utils.tryParse(null));
        assertEquals(2.5, Utils.tryParseDouble("2.5"), 0);
        // A round trip: the currency text made by formatCurrency must parse back to the same
        // number.
        assertEquals(150000, Utils.tryParseDouble(Utils.formatCurrency(150000)), 0);
        assertEquals(0, Utils.tryParseDouble("x"), 0);
        assertEquals(0, Utils.tryParseDouble("x", 0), 0);

        // tryParseDate reads the server month/day/year form and drops the time, so the hour of day
        // is 0 even though the input says 10:20.
        Calendar day = Utils.tryParseDate("03/31/2010 10:20:30");
        assertEquals("03/31/2010", StringUtils.formatServerDateTime(day, false));
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
        assertEquals("31/03/2010", StringUtils.formatClientDateTime(Utils.tryParseDate("03/31/2010"), false));
        Calendar time = Utils.tryParseDateTime("03/31/2010 10:20:30");
        assertEquals("03/31/2010 10:20:30", StringUtils.formatServerDateTime(time, true));
        // The client form puts the day first and keeps hours and minutes, but not seconds.
        assertEquals("31/03/2010 10:20", StringUtils.formatClientDateTime(time, true));
        assertEquals("03/31/2010", StringUtils.formatServerDateTime(Utils.tryParseDateDMY("31/03/2010"), false));
        // A day-first string is not accepted by tryParseDate, because 31 is not a month;
        // client-typed dates need tryParseDateDMY.
        assertNull(Utils.tryParseDate("31/03/2010"));
        assertNull(Utils.tryParseDate("yesterday"));
        assertNull(Utils.tryParseDate(null));
        assertTrue(StringUtils.isDate("03/31/2010"));
        assertFalse(StringUtils.isDate(null));
        assertFalse(StringUtils.isDateTime("03/31/2010"));
    }

    @Test
    public void validation_emailAndPhone() {
        // Validator.validate accepts a full address but rejects one whose domain has no dot and
        // one with a space in place of the @.
        assertTrue(Validator.validate("an.outlet@example.com"));
        assertFalse(Validator.validate("an.outlet@example"));
        assertFalse(Validator.validate("outlet example.com"));
        assertTrue(StringUtils.validateEmail("a+b@mail.example.org"));
        assertFalse(StringUtils.validateEmail(""));
        assertTrue(StringUtils.validatePhone("0912345678"));
        // A leading + is allowed, but a number that is too short or contains dashes is refused.
        assertTrue(StringUtils.validatePhone("+84912345678"));
        assertFalse(StringUtils.validatePhone("09123"));
        assertFalse(StringUtils.validatePhone("09-1234-5678"));
    }
}
