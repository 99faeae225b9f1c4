/*
 * Loads the reference lists of countries, provinces, districts and categories. Each list comes
 * from a GET to the outlet service with null headers, so these calls read no stored token or ids.
 * Unlike the other services, they use an inline error listener that calls onFailure for every
 * Volley error, so expired-token errors are not handled separately. Each parsed array becomes a
 * LinkedList, and a null body becomes a null callback argument.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Category;
import com.ixbemex.outletpartner.model.Country;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class InitService {
    public static final String TAG = InitService.class.getSimpleName();

    /**
     * Requests the country list; because the headers argument is null, no Preferences lookup or
     * auth header is involved.
     */
    public static void getCountryList(final Context c, final IResponse<List<Country>> callback) {
        String api = "http://api.outlet-backend.example/outletservice/json//outlet_get_country_list";
        RequestGSonBodyJSon<Country[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, Country[].class, null, null, new Response.Listener<Country[]>() {

            @Override
            public void onResponse(Country[] response) {
                // A null parsed body is forwarded as null, so callers must tell it apart from an
                // empty list.
                if (response == null) {
                    callback.onResponse(null);
                    return;
                }
                // Copied into a LinkedList so the caller gets a list it can grow.
                callback.onResponse(new LinkedList<Country>(Arrays.asList(response)));
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // The VolleyError is dropped, so callers learn only that the call failed, not why.
                callback.onFailure();
            }
        });
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Requests the province list the same way, with no headers and no token.
     */
    public static void getProvinceList(final Context c, final IResponse<List<Province>> callback) {
        String api = "http://api.outlet-backend.example/outletservice/json//outlet_get_province_list";
        RequestGSonBodyJSon<Province[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, Province[].class, null, null, new Response.Listener<Province[]>() {

            @Override
            public void onResponse(Province[] response) {
                if (response == null) {
                    callback.onResponse(null);
                    return;
                }
                callback.onResponse(new LinkedList<Province>(Arrays.asList(response)));
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // Every error, including an HTTP error status, ends here without detail.
                callback.onFailure();
            }
        });
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Requests the district list with no headers; any filtering by province is left to the caller.
     */
    public static void getDistrictList(final Context c, final IResponse<List<District>> callback) {
        String api = "http://api.outlet-backend.example/outletservice/json//outlet_get_district_list";
        RequestGSonBodyJSon<District[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, District[].class, null, null, new Response.Listener<District[]>() {

            @Override
            public void onResponse(District[] response) {
                if (response == null) {
                    callback.onResponse(null);
                    return;
                }
                callback.onResponse(new LinkedList<District>(Arrays.asList(response)));
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // The error detail is dropped here as well; only onFailure is called.
                callback.onFailure();
            }
        });
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Requests the category list with no headers; the result is a LinkedList or null.
     */
    public static void getCategoryList(final Context c, final IResponse<List<Category>> callback) {
        String api = "http://api.outlet-backend.example/outletservice/json//outlet_get_category_list";
        RequestGSonBodyJSon<Category[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, Category[].class, null, null, new Response.Listener<Category[]>() {

            @Override
            public void onResponse(Category[] response) {
                if (response == null) {
                    callback.onResponse(null);
                    return;
                }
                callback.onResponse(new LinkedList<Category>(Arrays.asList(response)));
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // Any failure reaches onFailure with no error detail.
                callback.onFailure();
            }
        });
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }
}
