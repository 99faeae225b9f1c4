/*
 * Holds a catalog product for Gson, with price variants in subList (key "prices"), photos, and the
 * outlets it applies to (key "product_applying"). Most fields have no start value and several are
 * boxed Integer, so a key missing from the JSON leaves them null; only id and inventory_min start
 * at 0.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

    @SerializedName("product_id")
    public int id = 0;

    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String desc;

    @SerializedName("product_code")
    public String code;

    @SerializedName("barcode")
    public String barcode;

    @SerializedName("photo")
    public String photo;

    @SerializedName("category_id")
    public Integer categoryId;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("status_id")
    public Integer status_id;

    @SerializedName("unit_id")
    public Integer unit_id;

    @SerializedName("status_name")
    public String status_name;

    @SerializedName("outlet_id")
    public Integer outletId;

    @SerializedName("prices")
    public List<ProductSub> subList;

    @SerializedName("photos")
    public List<Photo> photos;

    @SerializedName("product_applying")
    public List<OutletSimple> outletList;

    @SerializedName("min_stock")
    public Integer inventory_min = 0;

    /**
     * Transient, so Gson neither reads nor writes it, and it lives only in memory.
     */
    public transient boolean delete;
}
