/*
 * Groups ProductSimple entries under a category id and name, keyed by category_id and
 * category_name; toString returns the name.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductCategory {
    @SerializedName("category_id")
    public int category_id = 0;
    @SerializedName("category_name")
    public String name = "";

    public List<ProductSimple> product_list;

    public ProductCategory() {
        this.product_list = new ArrayList<>();
    }

    /**
     * Leaves product_list null, unlike the no-arg constructor.
     */
    public ProductCategory(int id, String name) {
        this.category_id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
