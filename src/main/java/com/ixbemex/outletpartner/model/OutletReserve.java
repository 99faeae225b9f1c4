/*
 * Maps one reservation row through Gson; the id comes from the key reverse_id, and the arrival
 * date and hour arrive as two separate strings.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletReserve {
    @SerializedName("reverse_id")
    public int reverseId;
    @SerializedName("cust_name")
    public String custName;
    @SerializedName("join_date")
    public String joinDate;
    @SerializedName("join_hour")
    public String joinHour;
    @SerializedName("client_id")
    public int clientId;
    @SerializedName("user_name")
    public String userName;
    /**
     * Status follows the same id, text and color pattern as OutletOrder.
     */
    @SerializedName("status_id")
    public int status_id;
    @SerializedName("status")
    public String status;
    @SerializedName("status_color")
    public String status_color;
}
