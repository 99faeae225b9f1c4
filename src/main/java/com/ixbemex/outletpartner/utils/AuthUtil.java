package com.ixbemex.outletpartner.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request headers that authenticate a web-service call. Each call returns a new
 * mutable map, since the services add their own parameters to it as further headers.
 */
public class AuthUtil {
    private static final String HEADER_TOKEN = "token";
    private static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * The session token from login, sent in its own header so that an Authorization header put
     * into the same map (as updatePassword does) does not replace it.
     */
    public static Map<String, String> getTokenAuth(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_TOKEN, token);
        return headers;
    }

    /**
     * HTTP Basic authentication; NO_WRAP keeps the header value on one line.
     */
    public static Map<String, String> getBasicAuth(String user, String pass) {
        Map<String, String> headers = new HashMap<>();
        String credentials = user + ":" + pass;
        headers.put(HEADER_AUTHORIZATION, "Basic "
                + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        return headers;
    }
}
