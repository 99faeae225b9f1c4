package com.ixbemex.outletpartner.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits in, so the field holds an unsigned whole number.
 */
public class InputFilterUnsigned implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder digits = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') digits.append(c);
        }
        return digits.length() == end - start ? null : digits.toString();
    }
}
