/*
 * Gson model of a district whose ids are strings. toString returns name, so wherever toString is
 * used the district shows as its name.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class District {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("province_id")
    public String province_id;

    @Override
    public String toString() {
        return name;
    }
}
