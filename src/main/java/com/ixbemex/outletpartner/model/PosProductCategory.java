/*
 * Holds a POS category with the products under it; toString returns name, so anything that turns
 * the object into text shows that value.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PosProductCategory {
    @SerializedName("category_id")
    public int category_id = 0;
    /**
     * name takes the JSON key category_name, and category_name takes the key name; the
     * two-argument constructor sets both to the same value.
     */
    @SerializedName("category_name")
    public String name = "";
    @SerializedName("name")
    public String category_name;
    public List<PosProduct> product_list;
    public transient int order_no;

    public PosProductCategory() {
        this.product_list = new ArrayList<>();
    }

    /**
     * Unlike the no-arg constructor, this one leaves product_list null, so assign a list before
     * adding to it.
     */
    public PosProductCategory(int id, String name) {
        this.category_id = id;
        this.name = name;
        this.category_name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
