/*
 * Holds a compact product entry for ProductCategory lists. When a key is absent from the JSON,
 * primitive fields stay at 0 or false and strings at null.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProductSimple {
    @SerializedName("product_id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("category_id")
    public int category_id;

    @SerializedName("photo")
    public String photo;

    @SerializedName("status_id")
    public int status_id;

    @SerializedName("status_name")
    public String status_name;

    @SerializedName("price")
    public double price;

    @SerializedName("discount")
    public double discount;

    @SerializedName("desc")
    public String desc;

    /**
     * Has no annotation, so by default it is written to JSON as "delete".
     */
    public boolean delete;
}
