package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Province of a country; all three fields are strings, including the ids.
 */
public class Province {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("country_id")
    public String country_id;

    @Override
    public String toString() {
        return name;
    }
}
