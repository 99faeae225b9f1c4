package com.ixbemex.outletpartner.fragment;

import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

import java.util.Locale;

/**
 * Picks a time of day on a 12-hour clock, starting at the current time. Yes dismisses the dialog
 * and hands the time to the callback as "hh:mm AM/PM" (e.g. "07:05 PM"), the form ReportActivity
 * appends to its "MM/dd/yyyy" dates for the report's from_date and to_date.
 */
public class DialogTime2Picker extends DialogTimePicker {
    public static final String TAG = DialogTime2Picker.class.getSimpleName();

    public DialogTime2Picker() {
    }

    public static DialogTime2Picker newInstance(IDialogStringValueCallback callback) {
        DialogTime2Picker f = new DialogTime2Picker();
        f.mCallback = callback;
        return f;
    }

    @Override
    protected boolean is24Hour() {
        return false;
    }

    @Override
    protected String format(int hour, int minute) {
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%02d:%02d %s", hour12, minute, hour < 12 ? "AM" : "PM");
    }
}
