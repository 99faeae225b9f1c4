/*
 * Wraps the product and category endpoints as static calls whose results arrive only through
 * IResponse callbacks. Unlike the order calls, ids travel as extra HTTP headers (outlet_id,
 * category_id, product_id, status_id) added to the map from AuthUtil.getTokenAuth, not as query
 * parameters. The two add-or-update calls send their model serialized by Gson as the request body.
 * Each call queues a RequestGSonBodyJSon on the shared ConnectionManager. Array replies become
 * lists or are reduced to their first element, and errors go to an ErrorListener built from the
 * same context and callback.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.ProductCategory;
import com.ixbemex.outletpartner.model.ProductSimple;
import com.ixbemex.outletpartner.model.Status;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ProductService {
    /**
     * Log tag passed to LogUtils.e when a delete reply has no first element.
     */
    public  static  final  String TAG = ProductService.class.getSimpleName();

    /**
     * Lists the categories of an outlet. The returned array is copied into a LinkedList, so the
     * caller gets a list it can add to or remove from. A null body yields null, not an empty list.
     */
    public static void getCategories(Context context, final int outletId, final IResponse<List<PosProductCategory>> callback){
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        // Header values are strings, so the int is turned into its decimal text; outletId 12 is
        // sent as outlet_id: 12.
        headers.put("outlet_id", "" + outletId);

        RequestGSonBodyJSon<PosProductCategory[]> requestGsonHelper = new RequestGSonBodyJSon<PosProductCategory[]>(Request.Method.GET, "https://api.outletpartner.example/productservice/json/category_sel_all", PosProductCategory[].class, headers , null, new Response.Listener<PosProductCategory[]>() {

            @Override
            public void onResponse(PosProductCategory[] response) {
                if(response == null)
                    callback.onResponse(null);
                else
                    callback.onResponse(new LinkedList<>(Arrays.asList(response)));
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Creates or updates a category for the outlet. The whole ProductCategory is serialized with a
     * new Gson instance and posted as the body, while outlet_id is still carried in a header. The
     * server's Generic reply is forwarded unchanged.
     */
    public static void updateCategory(Context context, final int outletId, final ProductCategory category, final IResponse<Generic> callback){
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("outlet_id", "" + outletId);

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(Request.Method.POST, "https://api.outletpartner.example/productservice/json/category_addup", Generic.class, headers , null, (new Gson()).toJson(category), new Response.Listener<Generic>() {

            @Override
            public void onResponse(Generic response) {
                callback.onResponse(response);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Deletes a category named by the category_id header. The server answers with an array, but
     * only its first element reaches the callback.
     */
    public static void deleteCategory(Context context, final int categoryId, final IResponse<Generic> callback){
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("category_id", "" + categoryId);

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(Request.Method.DELETE, "https://api.outletpartner.example/productservice/json/product_category_del", Generic[].class, headers , null, new Response.Listener<Generic[]>() {

            @Override
            public void onResponse(Generic[] response) {
                Generic first = null;
                // A null reply throws NullPointerException here and an empty one throws
                // ArrayIndexOutOfBoundsException. Either is logged, and the callback still fires
                // once with null, so callers must handle a null success result as well as the
                // error path.
                try {
                    first = response[0];
                }catch (Exception ex){
                    LogUtils.e(TAG, "deleteCategory", ex);
                }
                callback.onResponse(first);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Creates or updates a product. Unlike updateCategory, no id header is added, so any product
     * id travels only inside the JSON body.
     */
    public static void updateProduct(Context context,  final PosProduct data, final IResponse<Generic> callback){
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));

        RequestGSonBodyJSon<Generic> requestGsonHelper = new RequestGSonBodyJSon<Generic>(Request.Method.POST, "https://api.outletpartner.example/productservice/json/product_addup_", Generic.class, headers , null, (new Gson()).toJson(data), new Response.Listener<Generic>() {

            @Override
            public void onResponse(Generic response) {
                callback.onResponse(response);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Loads one product, identified by the product_id header, and forwards the parsed PosProduct
     * unchanged.
     */
    public static void getProduct(Context context, final int productId, final IResponse<PosProduct> callback){
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("product_id", "" + productId);

        RequestGSonBodyJSon<PosProduct> requestGsonHelper = new RequestGSonBodyJSon<PosProduct>(Request.Method.GET, "https://api.outletpartner.example/productservice/json/product_sel", PosProduct.class, headers , null, new Response.Listener<PosProduct>() {

            @Override
            public void onResponse(PosProduct response) {
                callback.onResponse(response);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Applies the same first-element reduction as deleteCategory to the product delete endpoint,
     * using the product_id header.
     */
    public static void deleteProduct(Context context, final int productId, final IResponse<Generic> callback){
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("product_id", "" + productId);

        RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(Request.Method.DELETE, "https://api.outletpartner.example/productservice/json/product_del", Generic[].class, headers , null, new Response.Listener<Generic[]>() {
            @Override
            public void onResponse(Generic[] response) {
                Generic first = null;
                try {
                    first = response[0];
                }catch (Exception ex){
                    LogUtils.e(TAG, "deleteProduct", ex);
                }
                callback.onResponse(first);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Lists the products of a category. It uses the same list conversion as getCategories: the
     * PosProduct array becomes a LinkedList, and null stays null.
     */
    public static void getProductsByCategory(Context context, final int categoryId, final IResponse<List<PosProduct>> callback) {
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("category_id", "" + categoryId);

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon(Request.Method.GET, "https://api.outletpartner.example/productservice/json/products_by_category", PosProduct[].class, headers, null, new Response.Listener<PosProduct[]>() {

            @Override
            public void onResponse(PosProduct[] response) {
                if (response == null)
                    callback.onResponse(null);
                else
                    callback.onResponse(new LinkedList<>(Arrays.asList(response)));
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Changes a product's status with a POST that has no body; both ids go in headers. For
     * example, productId 5 and statusId 2 send product_id: 5 and status_id: 2. The Status reply is
     * forwarded unchanged.
     */
    public static void updateStatus(Context context, int productId, int statusId, final IResponse<Status> callback) {
        Preferences preferences = new Preferences(context);

        Map<String, String> headers = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        headers.put("product_id", "" + productId);
        headers.put("status_id", "" + statusId);

        RequestGSonBodyJSon<Status> requestGsonHelper = new RequestGSonBodyJSon<Status>(Request.Method.POST, "https://api.outletpartner.example/productservice/json/product_status_update", Status.class, headers, null, null, new Response.Listener<Status>() {

            @Override
            public void onResponse(Status response) {
                callback.onResponse(response);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }
}
