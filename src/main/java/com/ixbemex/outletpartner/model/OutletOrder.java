/*
 * Maps one row of an outlet order list through Gson, keeping both numeric ids and display text:
 * delivery method and status each come as an id plus a name, and status also carries a
 * status_color value.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletOrder {
    @SerializedName("order_id")
    public int order_id;
    @SerializedName("client_id")
    public int client_id;
    @SerializedName("contact_name")
    public String contact_name;
    @SerializedName("employee_name")
    public String employee_name;
    @SerializedName("member_name")
    public String member_name;
    @SerializedName("delivery_method_id")
    public int delivery_method_id;
    @SerializedName("delivery_method")
    public String delivery_method;
    @SerializedName("status_id")
    public int status_id;
    @SerializedName("status")
    public String status;
    @SerializedName("status_color")
    public String status_color;
    /**
     * Kept as the raw string from JSON; no date parsing happens here.
     */
    @SerializedName("order_date")
    public String order_date;

}
