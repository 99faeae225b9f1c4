/*
 * Adds a point count to Payment's fields, held as Integer so it is null when unset rather than 0.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class PaymentPoint extends Payment {
    @SerializedName("point")
    public Integer point;

}
