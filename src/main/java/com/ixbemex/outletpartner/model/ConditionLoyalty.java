/*
 * Gson model of one member's point value. member_id is -1 when absent; is_edited is transient, so
 * Gson skips it.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ConditionLoyalty {
    @SerializedName("member_id")
    public int member_id = -1;
    @SerializedName("point")
    public int point;

    @SerializedName("member_name")
    public String member_name;

    public transient boolean is_edited = true;
}
