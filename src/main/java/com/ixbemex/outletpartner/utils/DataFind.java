package com.ixbemex.outletpartner.utils;

import java.util.Locale;

/**
 * Search key for product names: lower case without accents, so that "ca phe" finds the same
 * names as the accented spelling. Stored next to each product (name_vi) and applied to the typed
 * text before the substring test.
 */
public class DataFind {

    public static String convertString(String value) {
        return ConvertStringVNtoEN.convertString(value).toLowerCase(Locale.US);
    }
}
