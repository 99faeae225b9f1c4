/*
 * Gson model of a delivery order's contact details, place, time, fee and order ids. It also
 * implements Serializable, and every field is a String or a primitive, so Java serialization
 * carries all of it.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryDetails implements Serializable {
    @SerializedName("address")
    public String address;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("client_id")
    public int client_id;
    /**
     * date and time are raw strings; nothing here parses or checks them.
     */
    @SerializedName("date")
    public String date;
    @SerializedName("time")
    public String time;
    /**
     * Primitive doubles, so absent coordinates read as 0.0, not null.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("order_id")
    public int order_id;
    @SerializedName("desc")
    public String desc;

    @SerializedName("fee")
    public double fee;
    @SerializedName("table_no")
    public String table_no;
    @SerializedName("cust_name")
    public String cust_name;
    @SerializedName("parent")
    public int parent;
    @SerializedName("delivery_method_id")
    public int delivery_method_id;
}
