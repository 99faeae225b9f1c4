package com.ixbemex.outletpartner.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers: date formats of the server and of the screens, emptiness, joins and input
 * checks.
 */
public class StringUtils {
    /** Date (and date-time) format the web services send and expect. */
    static final String SERVER_DATE = "MM/dd/yyyy";
    static final String SERVER_DATE_TIME = "MM/dd/yyyy HH:mm:ss";
    /** Format shown to the user. */
    static final String CLIENT_DATE = "dd/MM/yyyy";
    static final String CLIENT_DATE_TIME = "dd/MM/yyyy HH:mm";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Digits only, optionally led by '+', 7 to 14 digits (the phone fields' limits). */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{7,14}$");

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Keeps only the digits, e.g. "1,500 d" gives "1500"; null gives "".
     */
    public static String removeNonNumeric(String value) {
        if (value == null) return "";
        return value.replaceAll("[^0-9]", "");
    }

    /**
     * The toString() of each element, separated by separator; e.g. [3, 7] and ';' give "3;7".
     */
    public static String join(Collection<?> list, String separator) {
        if (list == null) return "";
        StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            if (builder.length() > 0) builder.append(separator);
            builder.append(item);
        }
        return builder.toString();
    }

    public static String join(Collection<?> list, char separator) {
        return join(list, String.valueOf(separator));
    }

    /**
     * Server format "MM/dd/yyyy HH:mm:ss", or "MM/dd/yyyy" without the time; null for a null
     * calendar.
     */
    public static String formatServerDateTime(Calendar calendar, boolean withTime) {
        if (calendar == null) return null;
        return format(calendar, withTime ? SERVER_DATE_TIME : SERVER_DATE);
    }

    /**
     * Display format "dd/MM/yyyy HH:mm", or "dd/MM/yyyy" without the time; "" for a null
     * calendar.
     */
    public static String formatClientDateTime(Calendar calendar, boolean withTime) {
        if (calendar == null) return "";
        return format(calendar, withTime ? CLIENT_DATE_TIME : CLIENT_DATE);
    }

    /**
     * A time of day such as "08:30:00" shown as "08:30"; text that is no time is returned as
     * it is, null as "".
     */
    public static String formatTime(String time) {
        if (time == null) return "";
        Date date = parseExact(time.trim(), "HH:mm:ss");
        if (date == null) date = parseExact(time.trim(), "HH:mm");
        if (date == null) return time;
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * True for a date in the server format, with or without the time.
     */
    public static boolean isDate(String value) {
        return Utils.tryParseDate(value) != null;
    }

    /**
     * True only for a server date that carries a time of day.
     */
    public static boolean isDateTime(String value) {
        if (value == null) return false;
        String text = value.trim();
        return parseExact(text, SERVER_DATE_TIME) != null || parseExact(text, "MM/dd/yyyy HH:mm") != null;
    }

    /**
     * Makes an image address from the server loadable: trims it, turns backslashes into slashes
     * and spaces into %20, and adds "http:" to an address that has no scheme. Null stays null.
     */
    public static String fixUrl(String url) {
        if (url == null) return null;
        String fixed = url.trim().replace('\\', '/').replace(" ", "%20");
        if (fixed.isEmpty() || fixed.contains("://")) return fixed;
        if (fixed.startsWith("//")) return "http:" + fixed;
        return "http://" + fixed;
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    private static String format(Calendar calendar, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Strict parse: the whole text must match the pattern; null otherwise.
     */
    static Date parseExact(String text, String pattern) {
        if (text == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) return null;
        return date;
    }
}
