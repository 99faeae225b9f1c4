/*
 * Gson target for a payment value paired with its invoice value, both doubles.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Point {
    @SerializedName("payment_value")
    public double payment_value;
    @SerializedName("invoice_value")
    public double invoice_value;

}
