package com.ixbemex.outletpartner.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose headers carry the token and the call's parameters, whose body (if any)
 * is a JSON string, and whose answer is read by Gson into clazz (a model, a model array or a
 * boxed number).
 */
public class RequestGSonBodyJSon<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final String mBody;
    private final Response.Listener<T> mListener;

    public RequestGSonBodyJSon(int method, String url, Class<T> clazz, Map<String, String> headers,
                               Map<String, String> params, Response.Listener<T> listener,
                               Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, params, null, listener, errorListener);
    }

    public RequestGSonBodyJSon(int method, String url, Class<T> clazz, Map<String, String> headers,
                               Map<String, String> params, String body, Response.Listener<T> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mParams = params;
        mBody = body;
        mListener = listener;
        // The parameters travel as headers, which Volley's cache key ignores: a cached answer
        // could belong to other parameters or another session.
        setShouldCache(false);
    }

    /**
     * The given headers without null names or values, each value on one line.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) continue;
                headers.put(entry.getKey(), entry.getValue().replace("\r", "").replace("\n", ""));
            }
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    /**
     * JSON for a JSON body; otherwise Volley's form encoding of the parameters, if any.
     */
    @Override
    public String getBodyContentType() {
        return mBody != null ? PROTOCOL_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody == null) return super.getBody();
        try {
            return mBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) mListener.onResponse(response);
    }
}
