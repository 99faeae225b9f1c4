/*
 * Holds a product id, its price variant id and an integer quantity, keyed for Gson by snake_case
 * names, with each starting at 0.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class PosProductList {
    @SerializedName("product_price_id")
    public int price_id = 0;
    @SerializedName("product_id")
    public int product_id = 0;
    @SerializedName("qty")
    public int qty = 0;
}
