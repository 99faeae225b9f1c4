package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Country; the id is a string, like the ids of District and Province.
 */
public class Country {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
