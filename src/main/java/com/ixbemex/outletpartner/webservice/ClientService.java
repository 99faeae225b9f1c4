/*
 * Fetches the payment programs for a client and outlet with a queued Volley GET. The parameters
 * travel as HTTP headers, added to the map that AuthUtil.getTokenAuth builds from the stored TOKEN
 * preference. The JSON array response becomes a list before the callback sees it, and errors go
 * through the shared ErrorListener.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.ProgramPayment;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ClientService {
    public static final String TAG = ClientService.class.getSimpleName();

    public static void getPrograms(final Context c, final int client_id, final int outlet_id, final Integer category_id, final IResponse<List<ProgramPayment>> callback) {
        final String api = "http://api.outlet-backend.example/clientservice/json/client_get_programs_";

        final Map<String, String> reqHeaders = AuthUtil.getTokenAuth(new Preferences(c).getStringValue("TOKEN", ""));
        reqHeaders.put("client_id", client_id + "");
        reqHeaders.put("outlet_id", outlet_id + "");

        // category_id is optional; when it is null the header is left out rather than sent as the
        // text null.
        if (category_id != null)
            reqHeaders.put("category_id", category_id + "");

        RequestGSonBodyJSon<ProgramPayment[]> requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, api, ProgramPayment[].class, reqHeaders, null,
                new Response.Listener<ProgramPayment[]>() {

                    @Override
                    public void onResponse(ProgramPayment[] response) {
                        // A null parsed body is passed on as null rather than as an empty list, so
                        // callers must check for it.
                        if (response == null) {
                            callback.onResponse(null);
                            return;
                        }
                        // The copy gives callers a list they can grow, which the fixed-size
                        // Arrays.asList view alone would not allow.
                        callback.onResponse(new LinkedList<ProgramPayment>(Arrays.asList(response)));
                    }

                }, new ErrorListener(c, callback));
        ConnectionManager.getInstance(c).addToRequestQueue(requestGsonHelper);
    }
}
