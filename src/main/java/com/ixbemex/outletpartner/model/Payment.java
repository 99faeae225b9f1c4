/*
 * Abstract base holding the invoice fields shared by PaymentCoupon and PaymentPoint.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public abstract class Payment {
    /**
     * Held as one string, not as a list.
     */
    @SerializedName("program_id_list")
    public String program_id_list;
    @SerializedName("invoice_no")
    public String invoice_no;
    @SerializedName("invoice_value")
    public double invoice_value;
}
