package com.ixbemex.outletpartner.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class ConnectionManager {
    private static ConnectionManager mInstance;
    private final Context mAppContext;
    private final RequestQueue mRequestQueue;

    private ConnectionManager(Context appContext) {
        mAppContext = appContext;
        mRequestQueue = Volley.newRequestQueue(appContext);
    }

    /**
     * The queue belongs to the application; a new application (a restarted process, or a new
     * test) gets a new queue.
     */
    public static synchronized ConnectionManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mInstance == null || mInstance.mAppContext != appContext) {
            if (mInstance != null) mInstance.mRequestQueue.stop();
            mInstance = new ConnectionManager(appContext);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
