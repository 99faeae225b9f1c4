/*
 * Holds one price variant of a product: id, name, code, price, discount, owning product id and an
 * enabled flag, read from the JSON keys shown.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PosProductPrice implements Serializable {
    @SerializedName("product_price_id")
    public int id = 0;

    /**
     * Transient, so both Gson and Java serialization skip it, and it is kept only in memory.
     */
    public transient int order_no = 0;


    @SerializedName("product_price_name")
    public String name = "";
    @SerializedName("product_price_code")
    public String product_price_code = "";
    @SerializedName("price")
    public double price = 0;
    @SerializedName("discount")
    public double discount = 0;
    @SerializedName("product_id")
    public int product_id;
    public double new_price = 0;
    @SerializedName("status")
    public boolean status = false;
    public double qty = 0;
}
