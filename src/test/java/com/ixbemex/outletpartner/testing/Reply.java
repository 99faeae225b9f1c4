/*
 * Records one service reply: onResponse keeps the data and marks it answered, while onFailure only
 * marks it failed.
 */
package com.ixbemex.outletpartner.testing;

import com.ixbemex.outletpartner.interfaces.IResponse;

/** A service callback that keeps what it got, for ApiTestSupport.waitUntil(reply::done). */
public class Reply<T> implements IResponse<T> {
    public volatile T data;
    public volatile boolean answered;
    public volatile boolean failed;

    @Override
    public void onResponse(T data) {
        this.data = data;
        answered = true;
    }

    @Override
    public void onFailure() {
        failed = true;
    }

    /**
     * True once either callback has run, so waitUntil stops on success and on failure alike.
     */
    public boolean done() {
        return answered || failed;
    }
}
