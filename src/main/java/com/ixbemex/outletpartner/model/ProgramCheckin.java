/*
 * Extends Program with a date range, a frequency, an option_method code and separate CheckinPoint
 * and CheckinCoupon lists; the int fields read 0 when their keys are absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramCheckin extends Program {
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
    @SerializedName("frequency")
    public int frequency;
    @SerializedName("option_method")
    public int option_method;

    @SerializedName("point_list")
    public List<CheckinPoint> point_list;

    @SerializedName("coupon_list")
    public List<CheckinCoupon> coupon_list;
}
