/*
 * Rebuilds the text the edit would produce and lets the edit through only if that text parses to a
 * number within the inclusive bounds.
 */
package com.ixbemex.outletpartner.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting number lies within [min, max]; clearing the field is
 * always allowed.
 */
public class InputFilterMinMax implements InputFilter {
    private final double min;
    private final double max;

    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // E.g. with dest "12", typing "5" at the end gives "125"; with max 100 the edit is
        // dropped.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) return null;
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException ignored) {
        }
        // Returning "" discards the typed characters, so partial input such as "." or "-" that
        // does not parse yet is refused too.
        return "";
    }
}
