/*
 * Builds and queues authenticated HTTP requests for an outlet's inventory data: product stock,
 * stock history, reports, suppliers, materials, units and stores. Most methods read the token,
 * outlet id and user id from Preferences, put them with any call-specific id, status or date into
 * the header map from AuthUtil, and hand a RequestGSonBodyJSon to the ConnectionManager queue.
 * Write calls serialize a model with Gson as the JSON body and parse a Generic reply. Read calls
 * parse either one model or an array, and an array is copied into a LinkedList. Each method
 * returns once the request is queued; the result arrives later through the IResponse callback, and
 * failures go to an ErrorListener built from the same context and callback.
 */
package com.ixbemex.outletpartner.webservice;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.configs.APIs;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.InvDetailProduct;
import com.ixbemex.outletpartner.model.InvMaterial;
import com.ixbemex.outletpartner.model.InvProduct;
import com.ixbemex.outletpartner.model.InvProductHistory;
import com.ixbemex.outletpartner.model.InvProductReport;
import com.ixbemex.outletpartner.model.InvStore;
import com.ixbemex.outletpartner.model.InvSupplier;
import com.ixbemex.outletpartner.model.InvUnit;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Only static methods, no mutable fields. Calls do not depend on each other and can be made in any
 * order from any code holding a Context.
 */
public final class InvService {

    public static final String TAG = InvService.class.getSimpleName();

    /**
     * Asks for the detail of one product with a GET. The product id travels as a header, not in
     * the URL or a body. The parsed InvDetailProduct, or null, goes to the callback.
     */
    public static void getInventoryItemSel(final Context context, final int product_id, final IResponse<InvDetailProduct> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_inventory_item_sel";

        // -1 is the default handed to Preferences for both ids. Whatever int comes back is sent as
        // its decimal text, so -1 is sent as "-1".
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        // The map from getTokenAuth must accept put calls, because every method adds its own
        // entries to it afterwards. The token is read fresh on each call, so a token saved to
        // Preferences later is used by the next request.
        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        // String concatenation turns the int into header text, e.g. outlet 12 becomes "12". Header
        // values in this class are always strings.
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        headers.put("product_id", ""+product_id);

        // This GET constructor form has no JSON body argument. InvDetailProduct.class tells the
        // request which type to parse the reply into.
        RequestGSonBodyJSon<InvDetailProduct> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvDetailProduct.class, headers, null,
                new Response.Listener<InvDetailProduct>() {
                    @Override
                    public void onResponse(final InvDetailProduct response) {
                        // Both branches hand the callback the same value. A missing or unparsable
                        // body therefore reaches the caller as null, and callers must check for
                        // it.
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        // Queuing is the last step, after the headers are complete. Changing the header map after
        // this line would race with the request being sent.
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Despite the get prefix, this POSTs the whole InvDetailProduct as JSON. Gson serializes it
     * right here, so changes made to the object after the call do not alter the request that was
     * queued.
     */
    public static void getInventoryItemAddUp(final Context context, final InvDetailProduct invDetailProduct, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_inventory_items_addup";

        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        // The POST form of the constructor takes the JSON string as an extra argument after the
        // null. The reply is parsed as a Generic.
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, url,  Generic.class, headers, null, new Gson().toJson(invDetailProduct),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches the outlet's product stock list, filtered by the status int sent as a header. The
     * parsed array is turned into a list before it reaches the callback.
     */
    public static void getProductInventory(final Context context, final int status, final IResponse<List<InvProduct>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_inventory_items_status_get";

        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        // The status is sent as its decimal text, e.g. 0 becomes "0". No range check is made here,
        // so any int is passed on to the server.
        headers.put("status", ""+status);

        // An array class is used as the parse target because the reply is a JSON array. A generic
        // List cannot be named as a class literal.
        RequestGSonBodyJSon<InvProduct[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvProduct[].class, headers, null,
                new Response.Listener<InvProduct[]>() {
                    @Override
                    public void onResponse(final InvProduct[] response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            // Arrays.asList gives a fixed-size view over the array. Copying it
                            // into a LinkedList gives the caller a list it can add to and remove
                            // from, in the same order. For example, a 3-element array becomes a
                            // 3-element list.
                            callback.onResponse(new LinkedList<InvProduct>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Fetches stock movement history between two dates that are sent as headers. The date strings
     * are passed exactly as given, so the caller must supply the format the server expects.
     */
    public static void getInventoryGet(final Context context, final String from_date, final String to_date, final IResponse<List<InvProductHistory>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_inventory_get";

        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        // Concatenating a null String gives the text "null". A missing date is therefore sent as
        // that word, not left out.
        headers.put("from_date", ""+from_date);
        headers.put("to_date", ""+to_date);

        RequestGSonBodyJSon<InvProductHistory[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvProductHistory[].class, headers, null,
                new Response.Listener<InvProductHistory[]>() {
                    @Override
                    public void onResponse(final InvProductHistory[] response) {
                        // As in getProductInventory, a null parsed body is passed on to the
                        // callback as null.
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvProductHistory>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Same header shape as getInventoryGet, with the outlet, the user and the two date strings. It
     * calls a different endpoint and parses InvProductReport entries instead.
     */
    public static void getReportGet(final Context context, final String from_date, final String to_date, final IResponse<List<InvProductReport>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_report_get";

        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        // Neither date is checked or reordered here. A from_date later than to_date is sent
        // unchanged.
        headers.put("from_date", ""+from_date);
        headers.put("to_date", ""+to_date);

        RequestGSonBodyJSon<InvProductReport[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvProductReport[].class, headers, null,
                new Response.Listener<InvProductReport[]>() {
                    @Override
                    public void onResponse(final InvProductReport[] response) {
                        // As in getInventoryGet, a null parsed body is passed on to the callback
                        // as null.
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvProductReport>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs the supplier as JSON. The token map is built before the ids are read, but the finished
     * headers are the same as in the other write calls.
     */
    public static void postSupplierAddup(final Context context, InvSupplier invSupplier, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_supplier_addup";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, url,  Generic.class, headers, null, new Gson().toJson(invSupplier),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        // The parsed Generic is forwarded directly, with no null branch. A null
                        // result still reaches the callback as null, just as in the methods that
                        // test for it.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists every supplier for the stored outlet and user. No id beyond these is sent.
     */
    public static void getSupplierSelAll(final Context context, final IResponse<List<InvSupplier>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_supplier_sel_all";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<InvSupplier[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvSupplier[].class, headers, null,
                new Response.Listener<InvSupplier[]>() {
                    @Override
                    public void onResponse(final InvSupplier[] response) {
                        // A null parsed array is passed on to the callback as null.
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvSupplier>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches one supplier by id. The id is added as a supplier_id header next to the outlet and
     * user headers.
     */
    public static void getSupplierSel(final Context context, final int supplier_id, final IResponse<InvSupplier> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_supplier_sel";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        headers.put("supplier_id", ""+supplier_id);

        RequestGSonBodyJSon<InvSupplier> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvSupplier.class, headers, null,
                new Response.Listener<InvSupplier>() {
                    @Override
                    public void onResponse(final InvSupplier response) {
                        // Forwards the parsed InvSupplier, or null, directly to the callback.
                        callback.onResponse(response);
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists materials for the outlet. Only the outlet_id header is added to the token headers
     * here; the user id is not read or sent.
     */
    public static void getMaterialSelAll(final Context context, final IResponse<List<InvMaterial>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_material_sel_all";

        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        headers.put("outlet_id", ""+outlet_id);

        RequestGSonBodyJSon<InvMaterial[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvMaterial[].class, headers, null,
                new Response.Listener<InvMaterial[]>() {
                    @Override
                    public void onResponse(final InvMaterial[] response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvMaterial>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches one material by id. Only the token headers and material_id are sent, with no
     * outlet_id or user_id header.
     */
    public static void getMaterialSel(final Context context, final int material_id, final IResponse<InvMaterial> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_material_sel";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        headers.put("material_id", ""+material_id);

        RequestGSonBodyJSon<InvMaterial> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvMaterial.class, headers, null,
                new Response.Listener<InvMaterial>() {
                    @Override
                    public void onResponse(final InvMaterial response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists the materials tied to a product. This is the only method here that takes its URL from
     * the APIs constant instead of a literal. No outlet or user header is sent.
     */
    public static void getMaterialSelByProduct(final Context context, final int material_id, final IResponse<List<InvMaterial>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = APIs.POS_material_sel_product;

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        // The value passed in as material_id is sent under the product_id header name.
        headers.put("product_id", ""+material_id);

        RequestGSonBodyJSon<InvMaterial[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvMaterial[].class, headers, null,
                new Response.Listener<InvMaterial[]>() {
                    @Override
                    public void onResponse(final InvMaterial[] response) {
                        // A null parsed array is passed on to the callback as null.
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvMaterial>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs the material as JSON and returns the server's Generic reply. Serialization happens
     * while the request is built, as in the other write calls.
     */
    public static void postMaterialAddUp(final Context context, InvMaterial invMaterial, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_material_addup";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        // The JSON body is the whole InvMaterial as Gson writes it. Fields Gson serializes are
        // sent as they are at this moment.
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, url,  Generic.class, headers, null, new Gson().toJson(invMaterial),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * POSTs a unit as JSON with the outlet and user headers. The parsed Generic, or null, is
     * passed to the callback.
     */
    public static void postUnitAddUp(final Context context, InvUnit invUnit, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_unit_addup";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, url,  Generic.class, headers, null, new Gson().toJson(invUnit),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists units for the outlet and user. The array reply is copied into a LinkedList as in the
     * other list calls.
     */
    public static void getUnitSelAll(final Context context, final IResponse<List<InvUnit>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_unit_sel_all";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<InvUnit[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvUnit[].class, headers, null,
                new Response.Listener<InvUnit[]>() {
                    @Override
                    public void onResponse(final InvUnit[] response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvUnit>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Takes an Activity instead of a plain Context. An Activity is a Context, so it can be given
     * to Preferences, ConnectionManager and ErrorListener unchanged.
     */
    public static void getUnitSel(final Activity context, final int unit_id, final IResponse<InvUnit> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_unit_sel";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        // The unit id is sent as a header on a GET, so no request body is needed.
        headers.put("unit_id", ""+unit_id);

        RequestGSonBodyJSon<InvUnit> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvUnit.class, headers, null,
                new Response.Listener<InvUnit>() {
                    @Override
                    public void onResponse(final InvUnit response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Despite the get prefix, this POSTs the InvStore as JSON. The Generic reply is passed to the
     * callback.
     */
    public static void getStoreAddUp(final Activity context, InvStore invStore, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_store_addup";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, url,  Generic.class, headers, null, new Gson().toJson(invStore),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists stores for the outlet and user. The call needs an Activity, like the other store
     * methods.
     */
    public static void getStoreSelAll(final Activity context, final IResponse<List<InvStore>> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_store_sel_all";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<InvStore[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvStore[].class, headers, null,
                new Response.Listener<InvStore[]>() {
                    @Override
                    public void onResponse(final InvStore[] response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(new LinkedList<InvStore>(Arrays.asList(response)));
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Fetches one store by id, sent as a store_id header with the outlet and user headers.
     */
    public static void getStoreSel(final Activity context, final int store_id, final IResponse<InvStore> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_store_sel";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        headers.put("store_id", ""+store_id);

        RequestGSonBodyJSon<InvStore> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, url,  InvStore.class, headers, null,
                new Response.Listener<InvStore>() {
                    @Override
                    public void onResponse(final InvStore response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * POSTs an InvProduct as JSON to the in-out endpoint, using the outlet and user headers. The
     * server's Generic reply goes back through the callback.
     */
    public static void postInventoryInOut(final Activity context, InvProduct invProduct, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_inventory_in_out";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, url,  Generic.class, headers, null, new Gson().toJson(invProduct),
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Deletes a supplier with a DELETE request. The supplier id, outlet and user all travel as
     * headers, and there is no body.
     */
    public static void delSupplier(final Activity context, final int supplier_id, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_supplier_del";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        headers.put("supplier_id", ""+supplier_id);

        // DELETE uses the bodiless constructor form, like the GET calls. The reply is still parsed
        // as a Generic.
        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.DELETE, url,  Generic.class, headers, null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Deletes a unit the same way as delSupplier. The unit id is sent as a unit_id header on a
     * DELETE with no body.
     */
    public static void delUnit(final Activity context, final int unit_id, final IResponse<Generic> callback) {
        Preferences sharedPrefs = new Preferences(context);
        String url = "https://api.outletpos.example/posservice/POS_unit_del";

        Map<String, String> headers = AuthUtil.getTokenAuth(sharedPrefs.getStringValue("TOKEN", ""));
        int outlet_id = sharedPrefs.getIntValue("OUTLET_ID", -1);
        int user_id = sharedPrefs.getIntValue("USER_ID", -1);
        headers.put("outlet_id", ""+outlet_id);
        headers.put("user_id", ""+user_id);
        // The unit id is sent as its decimal text. No check on its value is made before the
        // request is queued.
        headers.put("unit_id", ""+unit_id);

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.DELETE, url,  Generic.class, headers, null,
                new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(final Generic response) {
                        if(response == null) {
                            callback.onResponse(null);
                        }
                        else{
                            callback.onResponse(response);
                        }
                    }
                },
                new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }
}
