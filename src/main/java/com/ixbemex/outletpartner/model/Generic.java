/*
 * Gson model of a reply holding a message and a status flag; status reads false when absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Generic {
    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public boolean status;
}
