package com.ixbemex.outletpartner.utils;

/**
 * Checks an e-mail address typed into a form.
 */
public class Validator {

    public static boolean validate(String email) {
        return StringUtils.validateEmail(email);
    }
}
