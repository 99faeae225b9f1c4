/*
 * Gson model that reads program_id and program_name into id and name; Gson ignores the transient
 * is_enabled.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Coupon {
    @SerializedName("program_id")
    public int id;
    @SerializedName("program_name")
    public String name;

    public transient boolean is_enabled;
}
