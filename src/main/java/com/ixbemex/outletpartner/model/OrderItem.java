/*
 * Maps one order line through Gson's SerializedName keys; being Serializable lets it travel inside
 * the item list of an OrderDetails.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable {
    @SerializedName("product_id")
    public int productId;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("qty")
    public int qty;
    @SerializedName("price")
    public double price;
    @SerializedName("product_price_id")
    public int product_price_id;
    @SerializedName("product_price_name")
    public String product_price_name;
}
