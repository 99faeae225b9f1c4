/*
 * Gson model of an offer reply, with the three program keys read as raw strings. point and
 * invoice_value are boxed, so they stay null, not zero, when their keys are missing.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Offer {
    @SerializedName("program_loyalty")
    public String program_loyalty;
    @SerializedName("program_coupon_list")
    public String program_coupon_list;
    @SerializedName("program_accumulate_list")
    public String program_accumulate_list;
    @SerializedName("invoice_no")
    public String invoice_no;
    @SerializedName("point")
    public Integer point;
    @SerializedName("invoice_value")
    public Double invoice_value;
}
