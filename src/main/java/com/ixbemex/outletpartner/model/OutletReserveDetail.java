/*
 * Gson target for the details of one reservation: who booked, their note, arrival date and hour,
 * adult and child counts, client id and mobile.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletReserveDetail {
    /**
     * Filled from the reverse_id key, the same key OutletReserve reads its id from.
     */
    @SerializedName("reverse_id")
    public int reserveId;
    @SerializedName("name")
    public String name;
    @SerializedName("note")
    public String note;
    @SerializedName("join_date")
    public String joinDate;
    @SerializedName("join_hour")
    public String joinHour;
    @SerializedName("adult_num")
    public int adultNum;
    @SerializedName("child_num")
    public int childNum;
    @SerializedName("client_id")
    public int clientId;
    @SerializedName("mobile")
    public String mobile;

}
