/*
 * Holds a client id, name and rank that Gson fills from JSON keys of the same names.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletScanQRCode {
    @SerializedName("client_id")
    public int clientId;
    @SerializedName("name")
    public String name;
    @SerializedName("rank")
    public String rank;
}
