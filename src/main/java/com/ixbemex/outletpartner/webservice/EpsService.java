/*
 * Wraps the expense service endpoints as static methods. Each method queues one Volley request on
 * ConnectionManager and reports through an IResponse callback. Each reads OUTLET_ID and USER_ID
 * from Preferences, defaulting to -1, and builds auth headers from the stored TOKEN with
 * AuthUtil.getTokenAuth. It then adds ids, dates and other parameters as HTTP headers rather than
 * query strings. postExpenseAddup and postExpense send their EpsExpense as a Gson JSON body, and
 * array responses are copied into a LinkedList. Failures go through ErrorListener, which keeps
 * expired-token errors away from the callback.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.EpsExpense;
import com.ixbemex.outletpartner.model.EpsGroupExpense;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class EpsService {
    public static final String TAG = EpsService.class.getSimpleName();

    /**
     * Posts a category expense to the category add-up endpoint as a JSON body. The parsed Generic
     * result, or null, goes to the callback.
     */
    public static void postExpenseAddup(final Context c, EpsExpense expenseModel, final IResponse<Generic> callback) {
        String api = "http://api.outlet-backend.example/expenseservice/expense_catgegory_addup";
        Preferences p = new Preferences(c);

        // When no id has been stored, the header carries the text -1, so the server always
        // receives both ids.
        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);

        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, api, Generic.class, reqHeaders, null, new Gson().toJson(expenseModel),
                new Response.Listener<Generic>() {

                    @Override
                    public void onResponse(Generic response) {
                        // A null parsed body reaches the callback as null, so callers must handle
                        // it as well as a Generic result.
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        callback.onResponse(response);
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches one expense category group, chosen by the category_id header, for the stored outlet
     * and user.
     */
    public static void getCategoryExpenseSel(final Context c, int category_id, final IResponse<EpsGroupExpense> callback) {
        String api = "http://api.outlet-backend.example/expenseservice/expense_category_sel";
        Preferences p = new Preferences(c);

        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);

        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");
        reqHeaders.put("category_id", category_id + "");

        // GET with the headers map as the only carrier of parameters; no JSON body string is
        // passed.
        RequestGSonBodyJSon<EpsGroupExpense> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, EpsGroupExpense.class, reqHeaders, null,
                new Response.Listener<EpsGroupExpense>() {

                    @Override
                    public void onResponse(EpsGroupExpense response) {
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        callback.onResponse(response);
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches all expense category groups for the stored outlet and user and returns them as a
     * list.
     */
    public static void getCategoryExpenseSelAll(final Context c, TablePos dateModel, final IResponse<List<EpsGroupExpense>> callback) {
        Preferences p = new Preferences(c);

        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);

        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");

        dateModel.setDescription("");

        String api = "http://api.outlet-backend.example/expenseservice/expense_category_sel_all";
        RequestGSonBodyJSon<EpsGroupExpense[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, EpsGroupExpense[].class, reqHeaders, null,
                new Response.Listener<EpsGroupExpense[]>() {

                    @Override
                    public void onResponse(EpsGroupExpense[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        // The LinkedList copy lets callers add or remove entries, which
                        // Arrays.asList alone would not allow.
                        callback.onResponse(new LinkedList<EpsGroupExpense>(Arrays.asList(response)));
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches the category expense groups between from_date and to_date. Both dates are sent as
     * headers built by string concatenation, so a null date is sent as the text null.
     */
    public static void getCategoryExpenseByDate(final Context c, String from_date, String to_date, final IResponse<List<EpsGroupExpense>> callback) {
        Preferences p = new Preferences(c);
        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);
        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");
        reqHeaders.put("from_date", from_date + "");
        reqHeaders.put("to_date", to_date + "");
        String api = "http://api.outlet-backend.example/expenseservice/category_expense_sel_by_date";
        // Sent as POST, but unlike the two add-up calls no JSON body string is given; all
        // parameters travel in headers.
        RequestGSonBodyJSon<EpsGroupExpense[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, api, EpsGroupExpense[].class, reqHeaders, null,
                new Response.Listener<EpsGroupExpense[]>() {

                    @Override
                    public void onResponse(EpsGroupExpense[] response) {
                        // A null body gives a null list, not an empty one.
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        callback.onResponse(new LinkedList<EpsGroupExpense>(Arrays.asList(response)));
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Posts a single expense to the expense add-up endpoint as a JSON body built from the model by
     * Gson.
     */
    public static void postExpense(final Context c, EpsExpense expenseModel, final IResponse<Generic> callback) {
        Preferences p = new Preferences(c);

        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));

        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);

        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");

        String api = "http://api.outlet-backend.example/expenseservice/expense_addup";
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, api, Generic.class, reqHeaders, null, new Gson().toJson(expenseModel),
                new Response.Listener<Generic>() {

                    @Override
                    public void onResponse(Generic response) {
                        // No null check here, so a null parsed result goes straight to the
                        // callback.
                        callback.onResponse(response);
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches one expense by expense_id for the stored outlet and user.
     */
    public static void getExpenseSel(final Context c, final int expense_id, final IResponse<EpsExpense> callback) {
        Preferences p = new Preferences(c);
        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);
        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");
        reqHeaders.put("expense_id", expense_id + "");
        String api = "http://api.outlet-backend.example/expenseservice/expense_sel";
        RequestGSonBodyJSon<EpsExpense> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, EpsExpense.class, reqHeaders, null,
                new Response.Listener<EpsExpense>() {

                    @Override
                    public void onResponse(EpsExpense response) {
                        // The parsed EpsExpense, or null, goes to the callback unchanged.
                        callback.onResponse(response);
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists the expenses in one category, with category_id sent as a header next to the outlet and
     * user ids.
     */
    public static void getExpenseByCategory(final Context c, final int category_id, final IResponse<List<EpsExpense>> callback) {
        Preferences p = new Preferences(c);
        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);
        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");
        reqHeaders.put("category_id", category_id + "");
        String api = "http://api.outlet-backend.example/expenseservice/expense_sel_by_category";
        RequestGSonBodyJSon<EpsExpense[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, EpsExpense[].class, reqHeaders, null,
                new Response.Listener<EpsExpense[]>() {

                    @Override
                    public void onResponse(EpsExpense[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        // Copied into a LinkedList so callers get a list they can change.
                        callback.onResponse(new LinkedList<EpsExpense>(Arrays.asList(response)));
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists expenses by date, but no date header is added here; only outlet_id and user_id go with
     * the token headers.
     */
    public static void getExpenseByDate(final Context c, final IResponse<List<EpsExpense>> callback) {
        Preferences p = new Preferences(c);
        Map<String, String> reqHeaders = AuthUtil.getTokenAuth(p.getStringValue("TOKEN", ""));
        int outlet_id = p.getIntValue("OUTLET_ID", -1);
        int user_id = p.getIntValue("USER_ID", -1);

        reqHeaders.put("outlet_id", outlet_id + "");
        reqHeaders.put("user_id", user_id + "");

        String api = "http://api.outlet-backend.example/expenseservice/expense_sel_by_date";
        RequestGSonBodyJSon<EpsExpense[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, EpsExpense[].class, reqHeaders, null,
                new Response.Listener<EpsExpense[]>() {

                    @Override
                    public void onResponse(EpsExpense[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        // A null body gives the callback null instead of an empty list.
                        callback.onResponse(new LinkedList<EpsExpense>(Arrays.asList(response)));
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }
}
