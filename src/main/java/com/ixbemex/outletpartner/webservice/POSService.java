/*
 * Wraps the POS back end's HTTP endpoints as static calls that return at once and deliver their
 * result later through an IResponse callback. Each method reads the stored token and, in most
 * cases, the outlet and user ids from Preferences. It puts them, with call-specific values, into
 * the header map from AuthUtil.getTokenAuth and builds one RequestGSonBodyJSon for one endpoint,
 * using a Gson-serialized model as the body for most POST calls. The request is added to the queue
 * from ConnectionManager.getInstance(context), with an ErrorListener built from the same context
 * and callback as its last argument. Array replies are copied into a LinkedList, single objects
 * are forwarded as they are, and null replies reach the callback as null.
 */
package com.ixbemex.outletpartner.webservice;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.CategoryReport;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.MApiResponse;
import com.ixbemex.outletpartner.model.MdReserve;
import com.ixbemex.outletpartner.model.POSGroupTable;
import com.ixbemex.outletpartner.model.PosClient;
import com.ixbemex.outletpartner.model.PosClientReport;
import com.ixbemex.outletpartner.model.PosMPayment;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosReport;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.model.PosTableStatus;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every method is static, reads what it needs through Preferences at call
 * time and returns before any reply, so callers can act on results only inside their IResponse
 * callback.
 */
public final class POSService {
    /**
     * Resolves to "POSService" through getSimpleName, so it follows the class name if the class is
     * renamed.
     */
    public static final String TAG = POSService.class.getSimpleName();

    //Get tat ca table
    public static void getAllTable(final Context context, final IResponse<List<TablePos>> callback) {
        // A new Preferences is built on each call from the given context, and the values below are
        // read through it every time this method runs.
        final Preferences preferences = new Preferences(context);
        final String URL = "http://api.pos-backend.example/posservice/pos_table_get_all_order";
        // If OUTLET_ID has not been stored, the default -1 is used and still sent, as the header
        // text "-1".
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        // The map returned here is extended with put calls, so AuthUtil.getTokenAuth must return a
        // mutable map; an immutable one would throw UnsupportedOperationException at the first
        // put.
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        // Header values must be strings, so the int is concatenated with an empty string: outlet
        // 12 becomes "12". Only the outlet id is added here, not the user id.
        headers.put("outlet_id", outlet_id + "");

        // GET with the seven-argument constructor and no body string, while the POST calls below
        // pass an extra JSON string. TablePos[].class matches the listener's type, so the reply
        // arrives as an array.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<TablePos[]>(Request.Method.GET,
                URL,
                TablePos[].class,
                headers,
                null,
                new Response.Listener<TablePos[]>() {
                    // The anonymous listener captures callback, which is why that parameter is
                    // declared final.
                    @Override
                    public void onResponse(TablePos[] response) {
                        // A null reply is forwarded as null rather than as an empty list, so the
                        // callback must handle null separately from a list with no tables.
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            // Arrays.asList is only a fixed-size view over the array. Copying it
                            // into a LinkedList gives the caller a list that supports add and
                            // remove. A reply of three tables becomes a three-element list in the
                            // same order.
                            callback.onResponse(new LinkedList<TablePos>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        // Queuing is the last step and the method returns right after it, so code that needs the
        // tables must wait for the callback.
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }



    /**
     * Fetches one order identified by the order_id and table_id arguments, which are sent as
     * headers together with the stored outlet and user ids.
     */
    public static void getOder(final Context context, int order_id,int table_id, final IResponse<PosOrder> callback) {
        final Preferences preferences = new Preferences(context);
        final String URL = "http://api.pos-backend.example/posservice/pos_order_get";
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("outlet_id", outlet_id + "");
        headers.put("order_id", order_id + "");
        headers.put("user_id", user_id + "");
        // All four ids travel as header text; order 0 at table 7 is sent as order_id "0" and
        // table_id "7".
        headers.put("table_id", table_id + "");

        // A single-object GET: the reply is parsed to one PosOrder rather than an array, so the
        // listener makes no list copy.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosOrder>(Request.Method.GET,
                URL,
                PosOrder.class,
                headers,
                null,
                new Response.Listener<PosOrder>() {
                    @Override
                    public void onResponse(PosOrder response) {
                        // Both branches pass the same value, so a null reply reaches the callback
                        // as null and callers must check for it before reading order fields.
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Posts a table to the table add-up endpoint; the parameter named comment is the TablePos
     * being sent.
     */
    public static void postTableAddUp(final Context context, TablePos comment, final IResponse<TablePos> callback) {
        final Preferences preferences = new Preferences(context);

        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // setDescription("") is called on the caller's own object before toJson runs, so whatever
        // that setter stores goes into the body and stays on the caller's TablePos after the call.
        comment.setDescription("");
        // Eight-argument form: the JSON string from Gson.toJson is the request body. It is built
        // now, so later changes to the TablePos do not alter this request.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<TablePos>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_table_addup",
                TablePos.class,
                headers,
                null,
                new Gson().toJson(comment),
                new Response.Listener<TablePos>() {
                    @Override
                    public void onResponse(TablePos response) {
                        // No null check: whatever the listener receives, including null, goes to
                        // the callback unchanged.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Serializes the caller's PosOrder as JSON and posts it with outlet and user id headers; the
     * reply, another PosOrder, is handed straight to the callback.
     */
    public static void postOrder(final Context context, PosOrder comment, final IResponse<PosOrder> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        String url = "http://api.pos-backend.example/posservice/pos_order_addup";
        // The body string is produced here by new Gson().toJson, so the order's state at this
        // moment is what is sent.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosOrder>(
                Request.Method.POST,
                url,
                PosOrder.class,
                headers,
                null,
                new Gson().toJson(comment),
                new Response.Listener<PosOrder>() {
                    @Override
                    public void onResponse(PosOrder response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }



    /**
     * Posts an MdReserve and returns the server's reply as the general MApiResponse type instead
     * of a reserve model.
     */
    public static void postReverser(final Context context, MdReserve comment, final IResponse<MApiResponse> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // The stored outlet id, as text, is passed to setOutlet_id on the caller's object before
        // serialization, so whatever that setter stores is part of the body. With no stored outlet
        // this text is "-1".
        comment.setOutlet_id(outlet_id + "");
        String url = "http://api.pos-backend.example/posservice.svc/set_reverse";
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<MApiResponse>(
                Request.Method.POST,
                url,
                MApiResponse.class,
                headers,
                null,
                new Gson().toJson(comment),
                new Response.Listener<MApiResponse>() {
                    @Override
                    public void onResponse(MApiResponse response) {
                        // The MApiResponse is forwarded as received, null included.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Looks up a client by phone number. The number is sent as a header, not in the URL or body,
     * together with the stored outlet and user ids.
     */
    public static void get_client_by_phone(final Context context, String phone, final IResponse<MApiResponse> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // String concatenation turns a null phone into the text "null", so a missing number still
        // produces a request instead of an exception.
        headers.put("phone", phone + "");
        String url = "http://api.pos-backend.example/outletservice.svc/get_client_by_phone";
        // This GET uses the eight-argument form with a null body string, unlike the other GET
        // calls, which use the shorter form.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<MApiResponse>(
                Request.Method.GET,
                url,
                MApiResponse.class,
                headers,
                null,
                null,
                new Response.Listener<MApiResponse>() {
                    @Override
                    public void onResponse(MApiResponse response) {
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }



    /**
     * Posts a PosMPayment as JSON with outlet and user id headers and returns the PosMPayment
     * parsed from the reply.
     */
    public static void postPayment(final Context context, PosMPayment posPayment, final IResponse<PosMPayment> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // The payment object is serialized with a fresh Gson instance, so its fields as they are
        // at call time form the body.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosMPayment>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_payment_addup",
                PosMPayment.class,
                headers,
                null,
                new Gson().toJson(posPayment),
                new Response.Listener<PosMPayment>() {
                    @Override
                    public void onResponse(PosMPayment response) {
                        // A null reply is passed on as null; there is no branch here.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Builds the same request as postOrder: the same endpoint, the same outlet and user headers,
     * and the caller's PosOrder serialized as the body.
     */
    public static void postGetAccumulation(final Context context, int order_id, int table_id, PosOrder comment, final IResponse<PosOrder> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosOrder>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_order_addup",
                PosOrder.class,
                headers,
                null,
                new Gson().toJson(comment),
                new Response.Listener<PosOrder>() {
                    @Override
                    public void onResponse(PosOrder response) {
                        // The reply PosOrder, or null, goes to the callback unchanged.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }



    //get product
    public static void getProduct(final Context context, int product_id, final IResponse<PosProduct> callback) {
        // Only the token and product_id are sent; unlike the table and order calls, no outlet or
        // user header is added.
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        // The product id becomes header text, so product 42 is sent as "42".
        headers.put("product_id", product_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosProduct>(
                Request.Method.GET,
                "http://api.pos-backend.example/productservice/json/product_sel",
                PosProduct.class,
                headers,
                null,
                new Response.Listener<PosProduct>() {
                    @Override
                    public void onResponse(PosProduct response) {
                        // The reply goes through unchanged, null included.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    //    get category
    public static void getCategories(final Context context, int outlet_id, final IResponse<List<PosProductCategory>> callback) {
        // The outlet id comes from the argument rather than from Preferences, so callers can ask
        // for any outlet's categories; only the token is read from storage.
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("outlet_id", outlet_id + "");
        // The reply type is an array of categories, which the listener converts to a list.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosProductCategory[]>(
                Request.Method.GET,
                "http://api.pos-backend.example/productservice/json/category_sel_all",
                PosProductCategory[].class,
                headers,
                null,
                new Response.Listener<PosProductCategory[]>() {
                    @Override
                    public void onResponse(PosProductCategory[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            // Copied into a modifiable LinkedList in the order the server returned
                            // the categories.
                            callback.onResponse(new LinkedList<PosProductCategory>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    //getproductlist
    public static void getProductsByCategory(final Context context, int category_id, final IResponse<List<PosProduct>> callback) {
        // Sends only the token and the category id; neither outlet nor user id is read here.
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("category_id", category_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosProduct[]>(
                Request.Method.GET,
                "http://api.pos-backend.example/productservice/json/products_by_category",
                PosProduct[].class,
                headers,
                null,
                new Response.Listener<PosProduct[]>() {
                    @Override
                    public void onResponse(PosProduct[] response) {
                        // A null reply stays null, so callers must tell it apart from an empty
                        // list for a category with no products.
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<PosProduct>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Posts the whole PosTableStatus as a JSON body, in contrast to postUpdateStatusTableJoin,
     * which sends values read from the same type as headers with no body.
     */
    public static void postUpdateStatusTable(final Context context, PosTableStatus posTableStatus, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // The reply is parsed to Generic, the shared type used by the status, delete and add calls
        // in this class.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_table_update_status",
                Generic.class,
                headers,
                null,
                new Gson().toJson(posTableStatus),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Sends source and target table ids and order ids read from the PosTableStatus as headers
     * only, along with the stored outlet and user ids.
     */
    public static void postUpdateStatusTableJoin(final Context context, PosTableStatus posTableStatus, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Each getter's value becomes header text; a target table 5 and a source table 3 give
        // to_table_id "5" and from_table_id "3".
        headers.put("to_table_id", posTableStatus.getTable_id_to() + "");
        headers.put("from_table_id", posTableStatus.getTable_id_from() + "");
        headers.put("pos_order_id_to", posTableStatus.getPos_order_id_to() + "");
        headers.put("pos_order_id_from", posTableStatus.getPos_order_id_from() + "");
        // POST through the seven-argument form with no body string, since every value here is
        // carried in the headers.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_order_combine",
                Generic.class,
                headers,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        // A null reply is forwarded as null; otherwise the Generic object is
                        // passed on as is.
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }



    /**
     * Posts the PosReport filter as JSON and expects an array of PosResultReport rows, which reach
     * the callback as a list.
     */
    public static void getReport(final Context context, PosReport posReport, final IResponse<List<PosResultReport>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // The report filter is serialized at call time, so changes the caller makes to it
        // afterwards do not reach this request.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosResultReport[]>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_report",
                PosResultReport[].class,
                headers,
                null,
                new Gson().toJson(posReport),
                new Response.Listener<PosResultReport[]>() {
                    @Override
                    public void onResponse(PosResultReport[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            // Rows keep the server's order in the LinkedList.
                            callback.onResponse(new LinkedList<PosResultReport>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Takes an Activity, which is a Context, so it works with Preferences, ErrorListener and
     * ConnectionManager the same way as the Context-based methods.
     */
    public static void getClientReport(final Activity context, String from_date, String to_date, final IResponse<List<PosClientReport>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Dates are sent as given, with no check or formatting here, and a null date turns into
        // the text "null".
        headers.put("from_date", from_date + "");
        headers.put("to_date", to_date + "");
        // Paging is fixed: this method only ever asks for page 1 with a page size of 1000 and does
        // not request later pages.
        headers.put("page_size", 1000 + "");
        headers.put("page_index", 1 + "");
        // GET in the seven-argument form; the date range and paging values are all in the headers.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosClientReport[]>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/pos_checkin_list",
                PosClientReport[].class,
                headers,
                null,
                new Response.Listener<PosClientReport[]>() {
                    @Override
                    public void onResponse(PosClientReport[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<PosClientReport>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * The user_id header comes from the argument instead of from Preferences, so a report can be
     * requested for whatever user id the caller passes, while the outlet id is still the stored
     * one.
     */
    public static void getReportUser(final Context context, int user_id, PosReport posReport, final IResponse<List<PosResultReport>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // POST with the PosReport serialized as body, and the same array-to-list handling as
        // getReport.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosResultReport[]>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/POS_report_list_by_user",
                PosResultReport[].class,
                headers,
                null,
                new Gson().toJson(posReport),
                new Response.Listener<PosResultReport[]>() {
                    @Override
                    public void onResponse(PosResultReport[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<PosResultReport>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Deletes one table by id through HTTP DELETE with no body; the id travels in the table_id
     * header.
     */
    public static void deleteTable(final Activity context, int id, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Table 9 is sent as table_id "9".
        headers.put("table_id", id + "");

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(Request.Method.DELETE,
                "http://api.pos-backend.example/posservice/pos_table_del",
                Generic.class,
                headers,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            // A null reply reaches the callback as null, so success must not be
                            // assumed from the callback alone.
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Same shape as deleteTable, but the id goes in the table_group_id header and a different
     * endpoint is called.
     */
    public static void deleteGroupTable(final Activity context, int id, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // This is the same header key that getTableByCategory uses for its group id argument.
        headers.put("table_group_id", id + "");

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(Request.Method.DELETE,
                "http://api.pos-backend.example/posservice/POS_table_group_del",
                Generic.class,
                headers,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Fetches the product queue; the is_cooker flag is part of the request headers.
     */
    public static void getProductQueue(final Activity context, boolean is_cooker, final IResponse<List<PosProduct>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Boolean concatenation sends the text "true" or "false".
        headers.put("is_cooker", is_cooker + "");

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosProduct[]>(Request.Method.GET,
                "http://api.pos-backend.example/posservice/pos_product_queue",
                PosProduct[].class,
                headers,
                null,
                new Response.Listener<PosProduct[]>() {
                    @Override
                    public void onResponse(PosProduct[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            // Same array-to-LinkedList copy as the other list calls, so the caller
                            // may add or remove items.
                            callback.onResponse(new LinkedList<PosProduct>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Posts the whole PosProduct as JSON to the product status endpoint and forwards the Generic
     * reply.
     */
    public static void confirmProduct(final Activity context, PosProduct product, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");

        // The eight-argument form carries the serialized product as body, while outlet and user
        // ids stay in the headers.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_product_status",
                Generic.class,
                headers,
                null,
                new Gson().toJson(product),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Takes no filter arguments: only the stored outlet and user ids go with the token, and the
     * rows come back as CategoryReport.
     */
    public static void getCategoryReport(final Activity context, final IResponse<List<CategoryReport>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");

        // GET with no body; the reply array is turned into a list below.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<CategoryReport[]>(Request.Method.GET,
                "http://api.pos-backend.example/posservice/POS_report_list",
                CategoryReport[].class,
                headers,
                null,
                new Response.Listener<CategoryReport[]>() {
                    @Override
                    public void onResponse(CategoryReport[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<CategoryReport>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Lists orders filtered by date range and status, all sent as header text.
     */
    public static void getOrderReport(final Activity context, String from_date, String to_date, int status, final IResponse<List<PosOrderReport>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        headers.put("from_date", from_date + "");
        headers.put("to_date", to_date + "");
        // The status int becomes text, so status 2 is sent as "2".
        headers.put("status", status + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosOrderReport[]>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/POS_order_list",
                PosOrderReport[].class,
                headers,
                null,
                new Response.Listener<PosOrderReport[]>() {
                    @Override
                    public void onResponse(PosOrderReport[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<PosOrderReport>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Fetches a client with its transactions as a single PosClient; client_id is a String here,
     * unlike the int ids in other methods.
     */
    public static void getTransactionClient(final Activity context, String client_id, final IResponse<PosClient> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // The id is sent unchanged, or as "null" if the argument is null.
        headers.put("client_id", client_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosClient>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/client_transaction",
                PosClient.class,
                headers,
                null,
                new Response.Listener<PosClient>() {
                    @Override
                    public void onResponse(PosClient response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Lists clients of the stored outlet; only the outlet id and token are sent, with no user id.
     */
    public static void getClient(final Activity context, final IResponse<List<PosClient>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        // With no stored outlet the header carries "-1".
        headers.put("outlet_id", outlet_id + "");

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosClient[]>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/client_by_outlet",
                PosClient[].class,
                headers,
                null,
                new Response.Listener<PosClient[]>() {
                    @Override
                    public void onResponse(PosClient[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<PosClient>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Posts a new PosClient as JSON with only the outlet id added to the token headers.
     */
    public static void postClient(final Activity context, PosClient posClient, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");

        // The body is the caller's client serialized at call time; the Generic reply is forwarded,
        // null included.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/outlet_client_add",
                Generic.class,
                headers,
                null,
                new Gson().toJson(posClient),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }




















    /**
     * Fetches one order's detail by pos_order_id and returns it as a single PosOrderReport, not a
     * list.
     */
    public static void getOrderReportDetail(final Activity context, int pos_order_id, final IResponse<PosOrderReport> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Order 15 is sent as pos_order_id "15", next to the stored outlet and user ids.
        headers.put("pos_order_id", pos_order_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosOrderReport>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/POS_order_detail",
                PosOrderReport.class,
                headers,
                null,
                new Response.Listener<PosOrderReport>() {
                    @Override
                    public void onResponse(PosOrderReport response) {
                        // A null reply is forwarded as null.
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * POST with no body: payment_id and payment_type_id are sent as headers with the stored outlet
     * and user ids.
     */
    public static void postPaymentUpDebit(final Activity context, int payment_id, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        headers.put("payment_id", payment_id + "");
        // This method always sends "1" for payment_type_id; callers cannot pass another value.
        headers.put("payment_type_id", 1 + "");
        // The seven-argument form is used, so no JSON body is attached to this POST.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/pos_payment_up_debit",
                Generic.class,
                headers,
                null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches one payment by pos_payment_id as a single PosMPayment; a null reply is passed on as
     * null.
     */
    public static void getPayment(final Activity context, int pos_payment_id, final IResponse<PosMPayment> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Payment 3 is sent as pos_payment_id "3".
        headers.put("pos_payment_id", pos_payment_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<PosMPayment>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/pos_payment_get",
                PosMPayment.class,
                headers,
                null,
                new Response.Listener<PosMPayment>() {
                    @Override
                    public void onResponse(PosMPayment response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }





    /**
     * Reads all table groups with a POST request that carries no body, only the usual token,
     * outlet and user headers; the reply array becomes a list.
     */
    public static void getCategoryTable(final Activity context, final IResponse<List<POSGroupTable>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");


        // The seven-argument form leaves out any body string even though the method is POST.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<POSGroupTable[]>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/POS_table_group_get_all",
                POSGroupTable[].class,
                headers,
                null,
                new Response.Listener<POSGroupTable[]>() {
                    @Override
                    public void onResponse(POSGroupTable[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<POSGroupTable>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }



    /**
     * Lists the tables in one group; the argument is sent as the table_group_id header.
     */
    public static void getTableByCategory(final Activity context, int pos_group_table_id, final IResponse<List<TablePos>> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        // Group 4 is sent as table_group_id "4".
        headers.put("table_group_id", pos_group_table_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<TablePos[]>(
                Request.Method.GET,
                "http://api.pos-backend.example/posservice/POS_table_get_all_by_group",
                TablePos[].class,
                headers,
                null,
                new Response.Listener<TablePos[]>() {
                    @Override
                    public void onResponse(TablePos[] response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(new LinkedList<TablePos>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Posts a POSGroupTable as JSON with the stored outlet and user ids, and forwards the Generic
     * reply, null included.
     */
    public static void postAddCategoryTable(final Activity context, POSGroupTable posGroupTable, final IResponse<Generic> callback) {
        final Preferences preferences = new Preferences(context);
        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        int outlet_id = preferences.getIntValue("OUTLET_ID", -1);
        int user_id = preferences.getIntValue("USER_ID", -1);
        headers.put("outlet_id", outlet_id + "");
        headers.put("user_id", user_id + "");
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<Generic>(
                Request.Method.POST,
                "http://api.pos-backend.example/posservice/POS_table_group_addup",
                Generic.class,
                headers,
                null,
                new Gson().toJson(posGroupTable),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        if (response == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));
        // As in every method of this class, the request is only queued and the method returns
        // without waiting for a reply.
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }
}
