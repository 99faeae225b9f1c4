/*
 * Gson target for three counts; the JSON key num_reserve fills the field numReverse.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletCount {
    @SerializedName("num_order")
    public int numOrder;
    @SerializedName("num_reserve")
    public int numReverse;
    @SerializedName("num_person")
    public int numPerson;

}
