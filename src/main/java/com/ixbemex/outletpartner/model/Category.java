/*
 * Gson model of a category with a parent id. toString returns name, so it returns null when the
 * JSON has no category_name.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("category_id")
    public int id = 0;
    @SerializedName("category_name")
    public String name;
    @SerializedName("parent")
    public int parentId = 0;

    /**
     * Gson skips transient fields, so these two start at false and 0 on each parse and hold local
     * state only.
     */
    public transient boolean is_enabled;
    public transient int order_no;

    @Override
    public String toString() {
        return name;
    }
}
