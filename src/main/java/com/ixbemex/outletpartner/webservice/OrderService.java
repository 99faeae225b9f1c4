/*
 * Wraps the order endpoints of the web service as static calls that each build a URL with query
 * parameters, attach auth headers built from the stored TOKEN preference, and queue a request on
 * the shared ConnectionManager. Nothing is returned or cached here. Successful results arrive
 * later through the IResponse callback, so callers must act inside it. Failures go to an
 * ErrorListener created with the same context and callback.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OrderDetails;
import com.ixbemex.outletpartner.model.OutletOrder;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class OrderService {
    public final static String TAG = OrderService.class.getSimpleName();

    /**
     * Fetches the orders of one outlet, optionally paged. The server's array is copied into a
     * LinkedList before it reaches the callback, and a null body is passed on as null rather than
     * as an empty list.
     */
    public static void getOrderSelByOutlet(Context context, final int outletId, final Integer pageIndex, final Integer pageSize, final IResponse<List<OutletOrder>> callback){
        Preferences preferences = new Preferences(context);

        // Only null is checked, so a pageIndex of 0 is still sent. For example, outletId 7,
        // pageIndex 0 and pageSize 20 give ?id=7&page_index=0&page_size=20, while pageIndex 0 with
        // pageSize null gives just ?id=7.
        String url = null;

        // Paging parameters are only sent when both are given
        if(pageIndex != null && pageSize != null)
            url = String.format("%s?id=%d&page_index=%d&page_size=%d", "https://api.outletpartner.example/orderservice/json/order_sel_by_outlet", outletId, pageIndex, pageSize);
        else
            url = String.format("%s?id=%d", "https://api.outletpartner.example/orderservice/json/order_sel_by_outlet", outletId);

        // The token is read from preferences on each call rather than kept in a field, so a newly
        // stored token is used by the next request.
        RequestGSonBodyJSon<OutletOrder[]> requestGsonHelper = new RequestGSonBodyJSon<OutletOrder[]>(Request.Method.GET, url, OutletOrder[].class, AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", "")), null, null, new Response.Listener<OutletOrder[]>() {

            @Override
            public void onResponse(OutletOrder[] response) {
                if(response == null)
                    callback.onResponse(null);
                else
                    callback.onResponse(new LinkedList<>(Arrays.asList(response)));
            }
        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Changes an order with a POST that has no body; every input travels in the query string. The
     * updated order from the server is forwarded to the callback unchanged.
     */
    public static void updateOrder(Context context, final int action, final int orderId, final int employeeId, final IResponse<OutletOrder> callback){
        Preferences preferences = new Preferences(context);

        // The query order differs from the parameter order of the method. updateOrder(ctx, 2, 15,
        // 4, cb) sends ?id=15&e_id=4&action=2.
        final String url = String.format("%s?id=%d&e_id=%d&action=%d", "https://api.outletpartner.example/orderservice/json/order_update", orderId, employeeId, action);

        RequestGSonBodyJSon<OutletOrder> requestGsonHelper = new RequestGSonBodyJSon<OutletOrder>(Request.Method.POST, url, OutletOrder.class, AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", "")), null, null, new Response.Listener<OutletOrder>() {

            @Override
            public void onResponse(OutletOrder response) {
                callback.onResponse(response);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Loads the detail record of a single order by id with a GET and hands the parsed OrderDetails
     * straight to the callback.
     */
    public static void getOrderDetails(Context context, final int orderId, final IResponse< OrderDetails > callback){
        Preferences preferences = new Preferences(context);

        final String url = String.format("%s?id=%d", "https://api.outletpartner.example/orderservice/json/order_sel_", orderId);

        RequestGSonBodyJSon<OrderDetails> requestGsonHelper = new RequestGSonBodyJSon<OrderDetails>(Request.Method.GET, url, OrderDetails.class, AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", "")), null, null, new Response.Listener<OrderDetails>() {

            @Override
            public void onResponse(OrderDetails response) {
                callback.onResponse(response);
            }

        }, new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

}
