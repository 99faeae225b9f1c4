/*
 * Fetches the product categories for the outlet saved in Preferences and returns them as a list.
 * The outlet id and token are both read from stored preferences, and two fixed filter values are
 * added as headers. The reply array is copied into a LinkedList, with null passed through.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder with no instance state; each call builds its own Preferences, headers and
 * request.
 */
public final class SYNService {
	
	public static final String TAG = SYNService.class.getSimpleName();
		
	/**
	 * Takes no outlet argument, so it depends on OUTLET_ID having been stored before it is called.
	 */
	public static void getAllCategoryProduct(final Context context,
			final IResponse<List<PosProductCategory>> callback) {
		final Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/syndata/s_p_g_0001";
        // If no outlet id is stored, -1 is used and sent as the header "-1".
        final int outletId = preferences.getIntValue("OUTLET_ID", -1);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
        header.put("show_delete","0");//ควรเป็น 0 ตลอดไป
        header.put("last_update","1/1/2001");//ควรเริ่มต้น 1/1/2001 ตลอดไป
        
		// Uses the shorter constructor form, with only header and a single null before the
		// listener.
		final RequestGSonBodyJSon<PosProductCategory[]> requestGsonHelper = new RequestGSonBodyJSon<PosProductCategory[]>(
                Method.GET,
                url,
                PosProductCategory[].class,
                header, 
                null,
                new Listener<PosProductCategory[]>() {
                    @Override
                    public void onResponse(PosProductCategory[] response) {
                    	// A null reply is reported as null, because Arrays.asList would throw on a
                    	// null array.
                    	if(response==null){
                    		callback.onResponse(null);
                            return;
                    	}
                    	// The copy gives a modifiable list in reply order, which the fixed-size
                    	// Arrays.asList view is not.
                    	LinkedList<PosProductCategory> list = new LinkedList<PosProductCategory>(Arrays.asList(response));
                    	callback.onResponse(list);
                    }
                }, new ErrorListener(context, callback));

		// The request is only sent once it is queued; the callback fires later, from the listener
		// or the ErrorListener.
		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}

}
