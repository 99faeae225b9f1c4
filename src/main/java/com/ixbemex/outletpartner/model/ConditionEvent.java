/*
 * Gson model pairing a member with a program, a coupon and a point value. Each id reads -1 when
 * its key is absent, and point reads 0.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ConditionEvent {
    @SerializedName("member_id")
    public int member_id = -1;
    @SerializedName("program_id")
    public int program_id = -1;
    @SerializedName("coupon_id")
    public int coupon_id = -1;
    @SerializedName("point")
    public int point;

    @SerializedName("member_name")
    public String member_name;
    @SerializedName("program_name")
    public String program_name;
    @SerializedName("coupon_name")
    public String coupon_name;

    /**
     * Transient, so Gson neither reads nor writes it; every new object starts with it set to true.
     */
    public transient boolean is_edited = true;
}
