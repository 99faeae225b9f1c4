/*
 * Wraps each call to the outlet partner backend in a static method that builds a
 * RequestGSonBodyJSon and adds it to the shared queue from ConnectionManager. Most methods start
 * from AuthUtil.getTokenAuth, fed with the TOKEN string read from Preferences. They then add their
 * own key-value pairs, may serialize a model to a JSON body with Gson, and name the class Gson
 * should parse the reply into. Array replies are copied into a LinkedList or reduced to their
 * first element before reaching the caller's IResponse. Volley errors go either to the shared
 * ErrorListener or, for login and the password-reset calls, straight to onFailure. Every method is
 * void, so results arrive only through the callback, after the method has returned.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.model.Comment;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.GroupAccount;
import com.ixbemex.outletpartner.model.GroupPermission;
import com.ixbemex.outletpartner.model.MApiResponse;
import com.ixbemex.outletpartner.model.MRequestReverse;
import com.ixbemex.outletpartner.model.MdPermission;
import com.ixbemex.outletpartner.model.Member;
import com.ixbemex.outletpartner.model.MemberPoint;
import com.ixbemex.outletpartner.model.Offer;
import com.ixbemex.outletpartner.model.Outlet;
import com.ixbemex.outletpartner.model.OutletCount;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.OutletGetClientVisit;
import com.ixbemex.outletpartner.model.OutletLogin;
import com.ixbemex.outletpartner.model.OutletReserve;
import com.ixbemex.outletpartner.model.OutletReserveDetail;
import com.ixbemex.outletpartner.model.OutletScanQRCode;
import com.ixbemex.outletpartner.model.OutletSimple;
import com.ixbemex.outletpartner.model.Payment;
import com.ixbemex.outletpartner.model.Photo;
import com.ixbemex.outletpartner.model.Review;
import com.ixbemex.outletpartner.model.Status;
import com.ixbemex.outletpartner.model.User;
import com.ixbemex.outletpartner.model.Utility;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class OutletService {
    /**
     * Log tag, the class's simple name, passed as the first argument to every LogUtils call in
     * this class.
     */
    public static final String TAG = OutletService.class.getSimpleName();


    /**
     * Asks the server for an Integer derived from a transaction, an outlet and an invoice value,
     * and hands the parsed Integer straight to the callback. All three inputs travel as strings in
     * the token map, not in the URL, which is constant. The double becomes text through string
     * concatenation, so 150 turns into "150.0" and 12500.5 into "12500.5", while values of ten
     * million or more switch to exponent form, such as "1.0E7".
     */
    public static void getPoint(Context context, final int trans_id, final int outlet_id, final double inv_value, final IResponse<Integer> callback) {
        // The map returned by getTokenAuth is written to right after, so it has to be mutable.
        // TOKEN is read from Preferences afresh on each call, so nothing in this class caches the
        // token between requests.
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("trans_id", trans_id + "");
        params.put("outlet_id", outlet_id + "");
        params.put("inv_value", inv_value + "");
        // The sixth argument, which POST methods such as offer fill with Gson JSON, is null here,
        // so no body is built for this GET.
        RequestGSonBodyJSon<Integer> requestGsonHelper = new RequestGSonBodyJSon<Integer>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_point_",
                Integer.class,
                params,
                null,
                null,
                new Response.Listener<Integer>() {
                    @Override
                    public void onResponse(Integer response) {
                        // The Integer is passed on without a try/catch, so an exception thrown
                        // inside the callback is not caught by this listener.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        // Enqueuing is the last step; the method returns at once, and the reply comes later
        // through the listeners above rather than as a return value.
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches OutletGetClientVisit rows for the given id, which, unlike most calls here, goes into
     * the URL query; for example, id 12 gives the base address followed by ?id=12. A null reply is
     * passed on as null. Any other reply is copied into a new LinkedList, so the caller may add or
     * remove items, which the fixed-size list from Arrays.asList alone would reject.
     */
    public static void getTableList(final Context context, int id, final IResponse<List<OutletGetClientVisit>> callback) {
        final Preferences prefs = new Preferences(context);

        String url = String.format("%s?id=%d",
                "http://api.partner-backend.example/outletservice/json//outlet_get_table_list",
                id
        );
        // Seven-argument form: token map, null, then the listener, with no body argument between
        // them.
        RequestGSonBodyJSon<OutletGetClientVisit[]> requestGsonHelper = new RequestGSonBodyJSon<OutletGetClientVisit[]>(
                Request.Method.GET,
                url,
                OutletGetClientVisit[].class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                new Response.Listener<OutletGetClientVisit[]>() {
                    @Override
                    public void onResponse(OutletGetClientVisit[] response) {
                        // An empty parsed array yields an empty list here rather than null, so
                        // callers must handle both null and an empty list.
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<OutletGetClientVisit>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs a status change for one reverse record, taking the outlet and user from Preferences
     * rather than from arguments. reverse_id is sent under the key object_id and status_id under
     * its own name. The reply is parsed as MApiResponse and passed on unchanged, with no guard
     * around the callback.
     */
    public static void set_user_status_reverse(final Context context, final int reverse_id, final int status_id, final IResponse<MApiResponse> callback) {
        final Preferences prefs = new Preferences(context);

        Map<String, String> params = AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", ""));
        // OUTLET_ID and USER_ID default to 0 when they are absent, so calling this before they are
        // stored sends "0" for both instead of failing on the client.
        params.put("outlet_id", prefs.getIntValue("OUTLET_ID", 0) + "");
        params.put("object_id", reverse_id + "");
        params.put("status_id", status_id + "");
        params.put("user_id", prefs.getIntValue("USER_ID", 0) + "");

        // This method and get_reverses_by_outlet target a different service from the other methods
        // and are the only two parsing into MApiResponse.
        String url = "http://api.partner-backend.example/posservice.svc/set_user_status_reverse";

        RequestGSonBodyJSon<MApiResponse> requestGsonHelper = new RequestGSonBodyJSon<MApiResponse>(
                Request.Method.POST,
                url,
                MApiResponse.class,
                params,
                null,
                null,
                new Response.Listener<MApiResponse>() {
                    @Override
                    public void onResponse(MApiResponse response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs the MRequestReverse filter as a Gson JSON body, with the outlet and user taken from
     * Preferences as in set_user_status_reverse. page_size and page_index are fixed at 500 and 1,
     * and no argument can ask for any other page or size.
     */
    public static void get_reverses_by_outlet(final Context context, MRequestReverse mRequestOrder, final IResponse<MApiResponse> callback) {
        final Preferences prefs = new Preferences(context);

        Map<String, String> params = AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", ""));
        params.put("outlet_id", prefs.getIntValue("OUTLET_ID", 0) + "");
        params.put("page_size", 500 + "");
        params.put("page_index", 1 + "");
        params.put("user_id", prefs.getIntValue("USER_ID", 0) + "");

        String url = "http://api.partner-backend.example/posservice.svc/get_reverses_by_outlet";

        RequestGSonBodyJSon<MApiResponse> requestGsonHelper = new RequestGSonBodyJSon<MApiResponse>(
                Request.Method.POST,
                url,
                MApiResponse.class,
                params,
                null,
                new Gson().toJson(mRequestOrder),
                new Response.Listener<MApiResponse>() {
                    @Override
                    public void onResponse(MApiResponse response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists client visits for an outlet id, optionally paged and optionally narrowed to one table.
     * Paging applies only when both page_index and page_size are non-null, and if either is null,
     * both are dropped. For example, id 7 with page 2 and size 20 yields
     * ?id=7&page_index=2&page_size=20, but id 7 with page 2 and a null size yields just ?id=7. The
     * list result follows the same null-or-LinkedList rule as getTableList.
     */
    public static void getClientVisit(final Context context, int id, String table_no, Integer page_index, Integer page_size, final IResponse<List<OutletGetClientVisit>> callback) {
        final Preferences prefs = new Preferences(context);

        String url;
        // String.format prints a null Integer under %d as the text null, so this check keeps
        // values such as page_index=null out of the query.
        if (page_index == null || page_size == null)
            url = String.format("%s?id=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_get_client_visit",
                    id
            );
        else
            url = String.format("%s?id=%d&page_index=%d&page_size=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_get_client_visit",
                    id,
                    page_index,
                    page_size
            );
        Map<String, String> params = AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", ""));
        // table_no is added to the token map only when it is non-null, so null means no table key
        // is sent at all rather than an empty value.
        if (table_no != null)
            params.put("table_no", table_no);
        RequestGSonBodyJSon<OutletGetClientVisit[]> requestGsonHelper = new RequestGSonBodyJSon<OutletGetClientVisit[]>(
                Request.Method.GET,
                url,
                OutletGetClientVisit[].class,
                params,
                null,
                null,
                new Response.Listener<OutletGetClientVisit[]>() {
                    @Override
                    public void onResponse(OutletGetClientVisit[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<OutletGetClientVisit>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Authenticates with username and password through AuthUtil.getBasicAuth instead of the stored
     * token, adding key and type to that map; TOKEN is not read here. The parsed OutletLogin goes
     * to the callback. A Volley error skips ErrorListener and calls onFailure directly, so the
     * caller gets no error details.
     */
    public static void login(Context context, String username, final String password, String key, int type, final IResponse<OutletLogin> callback) {
        Map<String, String> params = AuthUtil.getBasicAuth(username, password);
        params.put("key", key);
        params.put("type", type + "");

        RequestGSonBodyJSon<OutletLogin> requestGsonHelper = new RequestGSonBodyJSon<OutletLogin>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_login_1",
                OutletLogin.class,
                params,
                null,
                new Response.Listener<OutletLogin>() {
                    @Override
                    public void onResponse(OutletLogin response) {
                        // The try covers only the callback call, since parsing is already done. If
                        // the callback throws, the exception is logged and the callback runs a
                        // second time with null, so callbacks passed here can receive two calls
                        // for one reply.
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "login", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches an OutletCount for one outlet, with outlet_id in the token map. It uses the same
     * guard as login, calling back with null after a throwing callback, but sends Volley errors
     * through the shared ErrorListener built from context and callback.
     */
    public static void getOutletServicesTransAll(Context context, int outlet_id, final IResponse<OutletCount> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", outlet_id + "");

        RequestGSonBodyJSon<OutletCount> requestGsonHelper = new RequestGSonBodyJSon<OutletCount>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_services_trans_all",
                OutletCount.class,
                params,
                null,
                new Response.Listener<OutletCount>() {
                    @Override
                    public void onResponse(OutletCount response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "getOutletServicesTransAll", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Same request shape and guard as getOutletServicesTransAll, differing only in the endpoint
     * and log label. Both fill an OutletCount, so one handler type serves both.
     */
    public static void getOutletNotify(Context context, int outlet_id, final IResponse<OutletCount> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", outlet_id + "");

        RequestGSonBodyJSon<OutletCount> requestGsonHelper = new RequestGSonBodyJSon<OutletCount>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_nofity_",
                OutletCount.class,
                params,
                null,
                new Response.Listener<OutletCount>() {
                    @Override
                    public void onResponse(OutletCount response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "getOutletNotify", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Checks an outlet and member pair passed as o_id and c_id in the query; for example, 3 and 41
     * give ?o_id=3&c_id=41. The server replies with an array, and only its first element reaches
     * the callback.
     */
    public static void checkMember(Context context, int o_id, int c_id, final IResponse<Generic> callback) {
        Preferences prefs = new Preferences(context);
        String url = String.format("%s?o_id=%d&c_id=%d",
                "http://api.partner-backend.example/outletservice/json//outlet_check_member",
                o_id,
                c_id
        );

        // The full URL, with both ids, is written to the debug log before the request is built.
        LogUtils.d(TAG, "checkMember", url);

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Request.Method.GET,
                url,
                Generic[].class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                null,
                new Response.Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                        // first stays null when the reply is null, which throws
                        // NullPointerException, or an empty array, which throws
                        // ArrayIndexOutOfBoundsException. Both are caught and logged, and the
                        // callback is still called afterwards, receiving null in those cases.
                        Generic first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "checkMember", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Looks up a scanned code by outlet and mobile number, sending the outlet under the query key
     * e_id and the mobile under m. Like checkMember, it receives an array and passes on only the
     * first element, or null for a null or empty reply. Its log entries carry the checkMember
     * label.
     */
    public static void scanQRCode(Context context, String mobile, int outlet_id, final IResponse<OutletScanQRCode> callback) {
        Preferences prefs = new Preferences(context);
        // Uri.encode percent-escapes the mobile so characters such as plus and space cannot break
        // the query; for example, "+12 34" becomes "%2B12%2034". The outlet id, formatted with %d,
        // needs no escaping.
        String url = String.format("%s?e_id=%d&m=%s",
                "http://api.partner-backend.example/outletservice/json//outlet_scan_QRCode",
                outlet_id,
                Uri.encode(mobile)
        );

        RequestGSonBodyJSon<OutletScanQRCode[]> requestGsonHelper = new RequestGSonBodyJSon<OutletScanQRCode[]>(
                Request.Method.GET,
                url,
                OutletScanQRCode[].class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                null,
                new Response.Listener<OutletScanQRCode[]>() {
                    @Override
                    public void onResponse(OutletScanQRCode[] response) {
                        OutletScanQRCode first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "checkMember", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs an Offer as JSON for an outlet, with the transaction id sent under the key client_id
     * and the user id as user_id. The Generic reply is passed on, but unlike login, an exception
     * from the callback is only logged, and no second call with null follows.
     */
    public static void offer(Context context, int outlet_id, int transaction_id, int user_id, Offer mOffer, final IResponse<Generic> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", outlet_id + "");
        params.put("client_id", transaction_id + "");
        params.put("user_id", user_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//offer",
                Generic.class,
                params,
                null,
                new Gson().toJson(mOffer),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "offer", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists OutletReserve entries for an outlet id, using the same both-or-neither paging rule as
     * getClientVisit. For example, 9, 1, 50 gives ?id=9&page_index=1&page_size=50, while 9, null,
     * 50 gives ?id=9. A null reply stays null, and any other reply is copied into a mutable
     * LinkedList.
     */
    public static void getOutletReserveList(Context context, int id, Integer page_index, Integer page_size, final IResponse<List<OutletReserve>> callback) {
        Preferences prefs = new Preferences(context);
        String url;
        if (page_index == null || page_size == null) {
            url = String.format("%s?id=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_reverse_list",
                    id
            );
        } else {
            url = String.format("%s?id=%d&page_index=%d&page_size=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_reverse_list",
                    id,
                    page_index,
                    page_size
            );
        }

        RequestGSonBodyJSon<OutletReserve[]> requestGsonHelper = new RequestGSonBodyJSon<OutletReserve[]>(
                Request.Method.GET,
                url,
                OutletReserve[].class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                null,
                new Response.Listener<OutletReserve[]>() {
                    @Override
                    public void onResponse(OutletReserve[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<OutletReserve>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Fetches one OutletReserveDetail by its id, sent as the id query value, so reverse_id 15
     * gives ?id=15. It uses the seven-argument request form, and its guard calls back with null if
     * the first callback call throws.
     */
    public static void getOutletReserveDetail(Context context, int reverse_id, final IResponse<OutletReserveDetail> callback) {
        Preferences prefs = new Preferences(context);
        String url = String.format("%s?id=%d",
                "http://api.partner-backend.example/outletservice/json//outlet_reverse_detail",
                reverse_id
        );
        RequestGSonBodyJSon<OutletReserveDetail> requestGsonHelper = new RequestGSonBodyJSon<OutletReserveDetail>(
                Request.Method.GET,
                url,
                OutletReserveDetail.class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                new Response.Listener<OutletReserveDetail>() {
                    @Override
                    public void onResponse(OutletReserveDetail response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "getOutletReserveDetail", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * POSTs an action on one reserve, with every value in the query string in the order id, e_id,
     * action. For example, action 2, id 15 and employee 4 give ?id=15&e_id=4&action=2. The
     * parameter order, with action first, differs from the query order, so callers must pass
     * action as the first int. No Gson body is built, and the updated OutletReserve returns
     * through the guarded callback.
     */
    public static void updateOutletReserve(Context context, int action, int id, int employee_id, final IResponse<OutletReserve> callback) {
        Preferences prefs = new Preferences(context);
        String url = String.format("%s?id=%d&e_id=%d&action=%d",
                "http://api.partner-backend.example/outletservice/json//outlet_reserve_update",
                id,
                employee_id,
                action
        );
        RequestGSonBodyJSon<OutletReserve> requestGsonHelper = new RequestGSonBodyJSon<OutletReserve>(
                Request.Method.POST,
                url,
                OutletReserve.class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                new Response.Listener<OutletReserve>() {
                    @Override
                    public void onResponse(OutletReserve response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "updateOutletReserve", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists Utility items for an outlet passed as outlet_id in the token map. A null reply stays
     * null, and anything else becomes a mutable LinkedList.
     */
    public static void getOutletUtilities(Context context, int id, final IResponse<List<Utility>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<Utility[]> requestGsonHelper = new RequestGSonBodyJSon<Utility[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_utilities",
                Utility[].class,
                params,
                null,
                new Response.Listener<Utility[]>() {
                    @Override
                    public void onResponse(Utility[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Utility>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * The only list call here that takes no id: it sends just the token map and turns the Member
     * array into a LinkedList, or passes null.
     */
    public static void getOutletMemberDefineList(Context context, final IResponse<List<Member>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));

        RequestGSonBodyJSon<Member[]> requestGsonHelper = new RequestGSonBodyJSon<Member[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_member_define_default_sel_all",
                Member[].class,
                params,
                null,
                new Response.Listener<Member[]>() {
                    @Override
                    public void onResponse(Member[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Member>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches the MemberPoint for an outlet, an object carrying at least a point value and a
     * memberList, and passes it on whole, with no guard around the callback.
     */
    public static void getOutletMemberDefine(Context context, int id, final IResponse<MemberPoint> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<MemberPoint> requestGsonHelper = new RequestGSonBodyJSon<MemberPoint>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_member_define_sel",
                MemberPoint.class,
                params,
                null,
                null,
                new Response.Listener<MemberPoint>() {
                    @Override
                    public void onResponse(MemberPoint response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Calls the same endpoint as getOutletMemberDefine but hands only the reply's memberList to
     * the callback, dropping the point value.
     */
    public static void getOutletMembers(Context context, int id, final IResponse<List<Member>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<MemberPoint> requestGsonHelper = new RequestGSonBodyJSon<MemberPoint>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_member_define_sel",
                MemberPoint.class,
                params,
                null,
                null,
                new Response.Listener<MemberPoint>() {
                    @Override
                    public void onResponse(MemberPoint response) {
                        // A null reply makes response.memberList throw NullPointerException, which
                        // is caught and logged with an empty method label, after which the
                        // callback receives null.
                        List<Member> members = null;
                        try {
                            members = response.memberList;
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "", ex);
                        }
                        callback.onResponse(members);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Sends a member list for an outlet by wrapping it in a new MemberPoint with point set to null
     * and POSTing that as JSON. With Gson's default settings, null fields are left out of the
     * output, so no point key is written. The array reply is reduced to its first element, or null
     * when the reply is null or empty.
     */
    public static void addMembers(Context context, int id, List<Member> members, final IResponse<Generic> callback) {
        MemberPoint mData = new MemberPoint();
        mData.point = null;
        mData.memberList = members;

        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//outlet_member_define_add_more",
                Generic[].class,
                params,
                null,
                new Gson().toJson(mData),
                new Response.Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                        Generic first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "addMembers", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * POSTs a caller-built MemberPoint as it is, point included, to a different endpoint than
     * addMembers, and reduces the array reply to its first element in the same way, with null for
     * a null or empty reply.
     */
    public static void setupMembers(Context context, int id, MemberPoint mData, final IResponse<Generic> callback) {

        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//outlet_member_define_add",
                Generic[].class,
                params,
                null,
                new Gson().toJson(mData),
                new Response.Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                        Generic first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "setupMembers", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Serializes the whole OutletDetails into the POST body with only the token map beside it. No
     * separate outlet id is added, so any identifying value must already sit inside mData. The
     * array reply is reduced to its first element, or null.
     */
    public static void updateOutlet(Context context, OutletDetails mData, final IResponse<Generic> callback) {

        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//outlet_add",
                Generic[].class,
                params,
                null,
                new Gson().toJson(mData),
                new Response.Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                        Generic first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "updateOutlet", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Lists Photo entries for outlet_id. A null reply gives null, and any other reply gives a
     * mutable LinkedList.
     */
    public static void getPhotos(Context context, int id, final IResponse<List<Photo>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<Photo[]> requestGsonHelper = new RequestGSonBodyJSon<Photo[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_photos",
                Photo[].class,
                params,
                null,
                new Response.Listener<Photo[]>() {
                    @Override
                    public void onResponse(Photo[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Photo>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Hits the same list endpoint as getOutletSimpleList and getOutletList, and is built with the
     * seven-argument request form. Gson fills only the fields OutletSimple declares and skips
     * other JSON keys by default, so each of the three methods sees its own view of the same
     * reply.
     */
    public static void getOutletRelateList(Context context, int id, final IResponse<List<OutletSimple>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<OutletSimple[]> requestGsonHelper = new RequestGSonBodyJSon<OutletSimple[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_list",
                OutletSimple[].class,
                params,
                null,
                new Response.Listener<OutletSimple[]>() {
                    @Override
                    public void onResponse(OutletSimple[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<OutletSimple>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);


    }

    /**
     * Same endpoint and element type as getOutletRelateList, but built with the eight-argument
     * form and a null body. The nested LinkedList copies hold the same contents and order as a
     * single copy.
     */
    public static void getOutletSimpleList(Context context, int id, final IResponse<List<OutletSimple>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<OutletSimple[]> requestGsonHelper = new RequestGSonBodyJSon<OutletSimple[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_list",
                OutletSimple[].class,
                params,
                null,
                null,
                new Response.Listener<OutletSimple[]>() {
                    @Override
                    public void onResponse(OutletSimple[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<OutletSimple>(new LinkedList<OutletSimple>(Arrays.asList(response))));
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);


    }

    /**
     * Reads the same list as the two OutletSimple calls but maps each element onto the Outlet
     * class, returning null or a mutable LinkedList.
     */
    public static void getOutletList(Context context, int id, final IResponse<List<Outlet>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<Outlet[]> requestGsonHelper = new RequestGSonBodyJSon<Outlet[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_list",
                Outlet[].class,
                params,
                null,
                null,
                new Response.Listener<Outlet[]>() {
                    @Override
                    public void onResponse(Outlet[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Outlet>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);


    }

    /**
     * Fetches one OutletDetails, the same class updateOutlet serializes, for outlet_id. Its guard
     * logs first and then calls back with null, the reverse of the order used in login.
     */
    public static void getOutletDetails(Context context, int id, final IResponse<OutletDetails> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<OutletDetails> requestGsonHelper = new RequestGSonBodyJSon<OutletDetails>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//outlet_get_details",
                OutletDetails.class,
                params,
                null,
                null,
                new Response.Listener<OutletDetails>() {
                    @Override
                    public void onResponse(OutletDetails response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "getOutletDetails", ex);
                            callback.onResponse(null);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists default MdPermission entries for an outlet and a role, both sent in the token map. The
     * result is null or a mutable LinkedList.
     */
    public static void getUserGroupDefault(Context context, int id, int role_id, final IResponse<List<MdPermission>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");
        params.put("role_id", role_id + "");

        RequestGSonBodyJSon<MdPermission[]> requestGsonHelper = new RequestGSonBodyJSon<MdPermission[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//user_group_default_1",
                MdPermission[].class,
                params,
                null,
                null,
                new Response.Listener<MdPermission[]>() {
                    @Override
                    public void onResponse(MdPermission[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<MdPermission>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * POSTs a GroupPermission as JSON for an outlet and role, with the group id g_id sent under
     * the key target_id. The single Generic reply is passed on with no guard.
     */
    public static void updateGroupPermission(Context context, int id, int role_id, int g_id, GroupPermission mData, final IResponse<Generic> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");
        params.put("role_id", role_id + "");
        params.put("target_id", g_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//user_group_add",
                Generic.class,
                params,
                null,
                new Gson().toJson(mData),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Reads one GroupPermission by group_id and role_id. Its class is the one
     * updateGroupPermission sends, so a fetched object can be edited and posted back.
     */
    public static void getGroupPermission(Context context, int group_id, int role_id, final IResponse<GroupPermission> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("group_id", group_id + "");
        params.put("role_id", role_id + "");

        RequestGSonBodyJSon<GroupPermission> requestGsonHelper = new RequestGSonBodyJSon<GroupPermission>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//user_group_details",
                GroupPermission.class,
                params,
                null,
                null,
                new Response.Listener<GroupPermission>() {
                    @Override
                    public void onResponse(GroupPermission response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists GroupAccount entries for an outlet and role, both in the token map. A null reply
     * passes through as null, and any other becomes a mutable LinkedList.
     */
    public static void getGroups(Context context, int id, int role_id, final IResponse<List<GroupAccount>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");
        params.put("role_id", role_id + "");

        RequestGSonBodyJSon<GroupAccount[]> requestGsonHelper = new RequestGSonBodyJSon<GroupAccount[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//user_group_sel",
                GroupAccount[].class,
                params,
                null,
                new Response.Listener<GroupAccount[]>() {
                    @Override
                    public void onResponse(GroupAccount[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<GroupAccount>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs an Account as JSON for an outlet and reduces the array reply to its first element,
     * giving null for a null or empty reply. getUser and getAccountList return the same Account
     * class.
     */
    public static void updateAccount(Context context, int id, Account mAccount, final IResponse<Generic> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", id + "");

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//user_addup",
                Generic[].class,
                params,
                null,
                new Gson().toJson(mAccount),
                new Response.Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                        Generic first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "updateAccount", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs a Payment as JSON, with transaction_id sent under the key client_id as in offer.
     * Unlike offer, a callback that throws is logged and then called again with null.
     */
    public static void paymentByPoint(Context context, int outlet_id, int transaction_id, int user_id, Payment payment, final IResponse<Generic> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", outlet_id + "");
        params.put("client_id", transaction_id + "");
        params.put("user_id", user_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/payment_by_point",
                Generic.class,
                params,
                null,
                new Gson().toJson(payment),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "paymentByPoint", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Same request as paymentByPoint apart from the endpoint and log label. Both take a Payment,
     * so the caller chooses point or coupon payment by choosing the method.
     */
    public static void paymentByCoupon(Context context, int outlet_id, int transaction_id, int user_id, Payment payment, final IResponse<Generic> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", outlet_id + "");
        params.put("client_id", transaction_id + "");
        params.put("user_id", user_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/payment_by_coupon",
                Generic.class,
                params,
                null,
                new Gson().toJson(payment),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "paymentByCoupon", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs the User as JSON with only the token map. No user id is added, so any id must be
     * inside the User object.
     */
    public static void updateProfile(Context context, User user, final IResponse<Generic> callback) {

        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//user_profile_update",
                Generic.class,
                params,
                null,
                new Gson().toJson(user),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "updateProfile", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Sends the old and new passwords packed into an Authorization value shaped like HTTP Basic
     * credentials, with user_id beside it in the same map. No body is built.
     */
    public static void updatePassword(Context context, int user_id, String old_password, String new_password, final IResponse<Generic> callback) {

        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        // The two passwords are joined with a colon. For example, old "ab" and new "cd" give
        // "ab:cd", which Base64 encodes as YWI6Y2Q=, so the value starts with "Basic YWI6Y2Q=".
        String creds = String.format("%s:%s", old_password, new_password);
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT);
        // This put runs after getTokenAuth has filled the map, so if that map already holds an
        // Authorization key, this value replaces it.
        params.put("Authorization", auth);
        params.put("user_id", user_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//user_password_update",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "updatePassword", ex);
                        }
                    }
                },
                new ErrorListener(context, callback)
        );

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Fetches one Account, sending employee_id under the key user_id, and passes it on with no
     * guard.
     */
    public static void getUser(Context context, int employee_id, final IResponse<Account> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("user_id", employee_id + "");

        RequestGSonBodyJSon<Account> requestGsonHelper = new RequestGSonBodyJSon<Account>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//user_sel",
                Account.class,
                params,
                null,
                null,
                new Response.Listener<Account>() {
                    @Override
                    public void onResponse(Account response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Sends a DELETE with employee_id under the key user_id and reduces the array reply to its
     * first element, or null for a null or empty reply.
     */
    public static void deleteAccount(Context context, int employee_id, final IResponse<Generic> callback) {

        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("user_id", employee_id + "");

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Request.Method.DELETE,
                "http://api.partner-backend.example/outletservice/json//user_del",
                Generic[].class,
                params,
                null,
                new Response.Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                        Generic first = null;
                        try {
                            first = response[0];
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "deleteAccount", ex);
                        }
                        callback.onResponse(first);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Lists Account entries in one group, with group_id in the token map. The result is null or a
     * mutable LinkedList.
     */
    public static void getAccountList(Context context, int group_id, final IResponse<List<Account>> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("group_id", group_id + "");

        RequestGSonBodyJSon<Account[]> requestGsonHelper = new RequestGSonBodyJSon<Account[]>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//user_sel_all",
                Account[].class,
                params,
                null,
                new Response.Listener<Account[]>() {
                    @Override
                    public void onResponse(Account[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Account>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Asks for a password reset by SMS for a mobile number. Like every reset and SMS call below
     * it, this starts from an empty HashMap instead of getTokenAuth, so no stored TOKEN is sent. A
     * Volley error calls onFailure directly rather than going through ErrorListener.
     */
    public static void requestResetPasswordBySMS(Context context, String mobile, final IResponse<Generic> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//reset_password_sms",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "requestResetPasswordBySMS", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Same flow as requestResetPasswordBySMS, with the address sent under the key email and the
     * same guard that calls back with null after a throwing callback.
     */
    public static void requestResetPasswordByEmail(Context context, String email, final IResponse<Generic> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//reset_password_email",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "requestResetPasswordByEmail", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Sends a reset key and passes on the Generic reply. It is the only call in the reset and SMS
     * group that uses GET.
     */
    public static void checkResetPasswordKey(Context context, String key, final IResponse<Generic> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.GET,
                "http://api.partner-backend.example/outletservice/json//reset_password_check_key",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "checkResetPasswordKey", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Sends a phone number and the key argument under the key code, with no token. Its log entries
     * carry the checkResetPasswordKey label.
     */
    public static void set_sms_user_activity_password(Context context, String phone, String key, final IResponse<Generic> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", key);
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/set_sms_user_activity_password",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "checkResetPasswordKey", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Sends username, new password and key as separate map entries, without the Base64 packing
     * used by login and updatePassword, and with no token.
     */
    public static void resetPassword(Context context, String username, String password, String key, final IResponse<Generic> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("key", key);
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//reset_password",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "resetPassword", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * The username argument is sent under the key phone, beside password. Log entries from its
     * guard use the resetPassword label.
     */
    public static void set_sms_client_password(Context context, String username, String password, final IResponse<Generic> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", username);
        params.put("password", password);
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/set_sms_client_password",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        try {
                            callback.onResponse(response);
                        } catch (Exception ex) {
                            callback.onResponse(null);
                            LogUtils.e(TAG, "resetPassword", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs a new status_id for outlet o_id and passes back the parsed Status with no guard around
     * the callback.
     */
    public static void updateStatus(Context context, int o_id, int status_id, final IResponse<Status> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("outlet_id", o_id + "");
        params.put("status_id", status_id + "");

        RequestGSonBodyJSon<Status> requestGsonHelper = new RequestGSonBodyJSon<Status>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//outlet_status_update",
                Status.class,
                params,
                null,
                null,
                new Response.Listener<Status>() {
                    @Override
                    public void onResponse(Status response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);

    }

    /**
     * Lists reviews for outlet o_id, paged only when both page_index and page_size are given; for
     * example, 5, 0, 10 gives ?o_id=5&page_index=0&page_size=10. It uses the seven-argument
     * request form with the token map, and the result is null or a mutable LinkedList.
     */
    public static void getReviews(Context context, int o_id, Integer page_index, Integer page_size, final IResponse<List<Review>> callback) {
        Preferences prefs = new Preferences(context);
        String url;
        if (page_index == null || page_size == null) {
            url = String.format("%s?o_id=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_get_reviews",
                    o_id
            );
        } else {
            url = String.format("%s?o_id=%d&page_index=%d&page_size=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_get_reviews",
                    o_id,
                    page_index,
                    page_size
            );
        }

        RequestGSonBodyJSon<Review[]> requestGsonHelper = new RequestGSonBodyJSon<Review[]>(
                Request.Method.GET,
                url,
                Review[].class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                new Response.Listener<Review[]>() {
                    @Override
                    public void onResponse(Review[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Review>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists the comments of one review r_id with the same both-or-neither paging. For example, 8,
     * null, 10 gives just ?r_id=8, and the result is null or a mutable LinkedList.
     */
    public static void getComments(Context context, int r_id, Integer page_index, Integer page_size, final IResponse<List<Comment>> callback) {
        Preferences prefs = new Preferences(context);
        String url;
        if (page_index == null || page_size == null) {
            url = String.format("%s?r_id=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_get_comments",
                    r_id
            );
        } else {
            url = String.format("%s?r_id=%d&page_index=%d&page_size=%d",
                    "http://api.partner-backend.example/outletservice/json//outlet_get_comments",
                    r_id,
                    page_index,
                    page_size
            );
        }

        RequestGSonBodyJSon<Comment[]> requestGsonHelper = new RequestGSonBodyJSon<Comment[]>(
                Request.Method.GET,
                url,
                Comment[].class,
                AuthUtil.getTokenAuth(prefs.getStringValue("TOKEN", "")),
                null,
                new Response.Listener<Comment[]>() {
                    @Override
                    public void onResponse(Comment[] response) {
                        if (response == null)
                            callback.onResponse(null);
                        else
                            callback.onResponse(new LinkedList<Comment>(Arrays.asList(response)));
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs a Comment as JSON under review_id and passes back the Comment parsed from the server's
     * reply, not the object that was sent.
     */
    public static void postComment(Context context, int r_id, Comment comment, final IResponse<Comment> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("review_id", r_id + "");

        RequestGSonBodyJSon<Comment> requestGsonHelper = new RequestGSonBodyJSon<Comment>(
                Request.Method.POST,
                "http://api.partner-backend.example/outletservice/json//outlet_post_comment",
                Comment.class,
                params,
                null,
                new Gson().toJson(comment),
                new Response.Listener<Comment>() {
                    @Override
                    public void onResponse(Comment response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Sends a DELETE carrying the comment id and user_id in the token map, with no body, and
     * passes the Generic reply on unguarded.
     */
    public static void deleteComment(Context context, int id, int user_id, final IResponse<Generic> callback) {
        Map<String, String> params = AuthUtil.getTokenAuth(new Preferences(context).getStringValue("TOKEN", ""));
        params.put("id", id + "");
        params.put("user_id", user_id + "");

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.DELETE,
                "http://api.partner-backend.example/outletservice/json//outlet_del_comment",
                Generic.class,
                params,
                null,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback)
        );
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

}
