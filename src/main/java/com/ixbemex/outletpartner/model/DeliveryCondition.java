/*
 * Gson model of a delivery rule. The numeric fields read -1 and operate reads null when their keys
 * are absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class DeliveryCondition {
    @SerializedName("operate")
    public String operate = null;
    @SerializedName("time")
    public int time = -1;
    @SerializedName("fee")
    public int fee = -1;
    /**
     * The JSON key km fills the field distance; active is transient and starts true.
     */
    @SerializedName("km")
    public int distance = -1;

    public transient boolean active = true;
}
