/*
 * Gson model of a member with a discount and a sort order; is_enabled is transient, so Gson skips
 * it and it starts false.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Member {
    @SerializedName("member_id")
    public int member_id;
    @SerializedName("member_name")
    public String member_name;
    @SerializedName("discount")
    public int discount;
    @SerializedName("sort_order")
    public int sort_order;

    public transient boolean is_enabled;
}
