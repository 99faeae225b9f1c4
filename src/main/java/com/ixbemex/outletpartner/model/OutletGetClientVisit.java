/*
 * Gson target for one client visit; each field is filled from the JSON key named above it, so name
 * comes from the key nane, rank from member_status and time from hour_min.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletGetClientVisit {
    @SerializedName("client_id")
    public int clientId;
    @SerializedName("nane")
    public String name;
    @SerializedName("member_status")
    public String rank;
    @SerializedName("photo")
    public String photo;
    @SerializedName("table_no")
    public String tableNo;
    @SerializedName("checkin_total")
    public int checkinTotal;
    @SerializedName("hour_min")
    public String time;
}
