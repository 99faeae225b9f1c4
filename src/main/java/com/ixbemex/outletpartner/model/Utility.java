package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a utility's id, name and enabled flag; toString returns util_name, which is null until it
 * is set or parsed.
 */
public class Utility {
    @SerializedName("util_id")
    public int util_id;
    @SerializedName("util_name")
    public String util_name;
    @SerializedName("is_enabled")
    public boolean is_enabled;

    @Override
    public String toString() {
        return this.util_name;
    }
}
