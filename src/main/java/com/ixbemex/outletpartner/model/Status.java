/*
 * Pairs a status id with its display name, read from status_id and status_name.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName("status_id")
    public int status_id;
    @SerializedName("status_name")
    public String status_name;
}
