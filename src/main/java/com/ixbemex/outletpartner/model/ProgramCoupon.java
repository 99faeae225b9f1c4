/*
 * Extends Program with a date range as raw strings plus the ints method_id, publish_count and
 * expired_day, which default to 0 when missing.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProgramCoupon extends Program {
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
    @SerializedName("method_id")
    public int method_id;
    @SerializedName("publish_count")
    public int publish_count;
    @SerializedName("expired_day")
    public int expired_day;
}
