/*
 * Short outlet form with id, name and address read by Gson.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class OutletSimple {
    @SerializedName("outlet_id")
    public int outlet_id;
    @SerializedName("outlet_name")
    public String outlet_name;
    @SerializedName("outlet_address")
    public String outlet_address;
    /**
     * Being transient, Gson neither reads nor writes this flag; it starts false and app code sets
     * it.
     */
    public transient boolean is_enabled;

}
