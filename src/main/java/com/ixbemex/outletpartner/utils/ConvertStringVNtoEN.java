package com.ixbemex.outletpartner.utils;

import java.text.Normalizer;

/**
 * Turns Vietnamese text into plain Latin letters (accents removed, d-bar to d), for receipt
 * printers that only print ASCII. Case is kept.
 */
public class ConvertStringVNtoEN {

    /**
     * Null gives an empty string; any other object is converted through toString().
     */
    public static String convertString(Object value) {
        if (value == null) return "";
        String normalized = Normalizer.normalize(value.toString(), Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return normalized.replace('\u0111', 'd').replace('\u0110', 'D');
    }
}
