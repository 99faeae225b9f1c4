/*
 * Holds client details: id, name, member text, and flags for membership and loyalty, mapped by
 * Gson from the keys shown.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class QRCode {
    @SerializedName("client_id")
    public int clientId;
    @SerializedName("client_name")
    public String clientName;
    @SerializedName("member")
    public String member;
    @SerializedName("is_member")
    public boolean isMember;
    @SerializedName("loyalty_enable")
    public boolean loyaltyEnabled;
}
