/*
 * Extends Program with a date range, an option_method code, a pay time window and a list of
 * CouponExchange entries; dates and times stay as the raw strings from the JSON.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramAccumulate extends Program {
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
    @SerializedName("option_method")
    public int option_method;
    @SerializedName("pay_time_from")
    public String pay_time_from;
    @SerializedName("pay_time_to")
    public String pay_time_to;
    @SerializedName("coupon_list")
    public List<CouponExchange> coupon_list;
}
