/*
 * Gson model of a coupon with a point value. coupon_id stays -1 until it is set, and the transient
 * is_edited, which Gson ignores, starts true.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class CouponExchange {
    @SerializedName("coupon_id")
    public int coupon_id = -1;
    @SerializedName("point")
    public int point;

    @SerializedName("coupon_name")
    public String coupon_name;

    public transient boolean is_edited = true;

    public CouponExchange() {
    }

    /**
     * Builds an entry in code; is_edited is still true afterwards.
     */
    public CouponExchange(int coupon_id, String coupon_name, int point) {
        this.coupon_id = coupon_id;
        this.coupon_name = coupon_name;
        this.point = point;
    }
}
