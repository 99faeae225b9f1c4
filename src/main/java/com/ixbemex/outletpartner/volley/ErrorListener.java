/*
 * Shared Volley error handler for the web service calls. When Utils reports an expired token, it
 * calls Utils.doExpiredToken and does not call the caller's callback. Any other error reaches
 * callback.onFailure.
 */
package com.ixbemex.outletpartner.volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.utils.Utils;

public class ErrorListener implements Response.ErrorListener {
    private Context mContext;
    private IResponse mCallback;

    public ErrorListener(Context context, IResponse callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (Utils.isExpiredToken(error)) {
            Utils.doExpiredToken(mContext);
            return;
        }
        mCallback.onFailure();
    }
}
