/*
 * Gson model linking a member to a coupon. Both ids read -1 when their keys are absent, and both
 * names read null.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class CheckinCoupon {
    @SerializedName("member_id")
    public int member_id = -1;
    @SerializedName("coupon_id")
    public int coupon_id = -1;

    @SerializedName("coupon_name")
    public String coupon_name;
    @SerializedName("member_name")
    public String member_name;
}
