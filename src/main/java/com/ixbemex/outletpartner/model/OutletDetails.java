/*
 * Carries the full profile of an outlet as read from and written to JSON with Gson: identity and
 * parent, contact details, opening times, delivery and reservation options, coordinates and
 * minimum value, plus nested lists of delivery conditions, categories, related outlets and
 * utilities. Each field maps to the JSON key named in the SerializedName above it.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutletDetails {
    /**
     * outlet_id and parent start at 0 until set.
     */
    @SerializedName("outlet_id")
    public int outlet_id=0;
    @SerializedName("parent")
    public int parent = 0;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("name")
    public String name;
    @SerializedName("desc")
    public String desc;
    @SerializedName("address")
    public String address;
    @SerializedName("district_id")
    public String district_id;
    @SerializedName("province_id")
    public String province_id;
    /**
     * country_id starts as an empty string while district_id and province_id start null, so code
     * reading them must handle both cases.
     */
    @SerializedName("country_id")
    public String country_id = "";
    @SerializedName("tel")
    public String tel;
    @SerializedName("website")
    public String website;
    @SerializedName("time_open")
    public String time_open;
    @SerializedName("time_close")
    public String time_close;
    /**
     * photo starts null until set.
     */
    @SerializedName("photo")
    public String photo = null;
    /**
     * The option flags start false until set.
     */
    @SerializedName("order_online")
    public boolean order_online;
    @SerializedName("delivery_outlet")
    public boolean delivery_outlet;
    @SerializedName("delivery_takeaway")
    public boolean delivery_takeaway; //mang di
    @SerializedName("delivery_other")
    public boolean delivery_other;
    @SerializedName("reserve")
    public boolean reserve;
    /**
     * Both coordinates are doubles that start at 0.0 until set.
     */
    @SerializedName("longitude")
    public double longitude; //longitude
    @SerializedName("latitude")
    public double latitude; //latitude
    @SerializedName("min_value")
    public double min_value;
    /**
     * The nested lists start null, not empty, so readers must check for null before iterating.
     */
    @SerializedName("o_d_d")
    public List<DeliveryCondition> o_d_d;
    @SerializedName("categories")
    public List<Category> categories;
    @SerializedName("outlet_relates")
    public List<OutletSimple> outlet_relates;
    @SerializedName("outlet_utils")
    public List<Utility> outlet_utils;
}
