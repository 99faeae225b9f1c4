/*
 * Restricts a text field to digits with a total length of at most 14. Returning an empty string
 * discards the edit, while returning null lets Android apply it as typed.
 */
package com.ixbemex.outletpartner.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterPhone implements InputFilter {
    private static final String TAG = InputFilterPhone.class.getSimpleName();

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is checked, so pasting "12a" is rejected entirely; a deletion has an
        // empty source and passes both checks.
        if (isNotDigit(source)) return "";

        // Limit the total number of digits
        if (dest.length() - (dend - dstart) + source.length() > 14) return "";

        return null;
    }

    private boolean isNotDigit(CharSequence source) {
        boolean result = false;
        for (int i = 0; i < source.length(); i++) {
            if (!Character.isDigit(source.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isOutOfRange(CharSequence source, Spanned dest) {
        return (dest.length() + source.length() > 14);
    }
}
