/*
 * Holds one price variant of a Product (key "prices"): price id, name, price, discount and a
 * status flag; only id has a start value, 0.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProductSub {
    @SerializedName("product_price_id")
    public int id = 0;

    @SerializedName("product_price_name")
    public String name;

    @SerializedName("price")
    public double price;

    @SerializedName("discount")
    public double discount;

    @SerializedName("status")
    public boolean status;

}
