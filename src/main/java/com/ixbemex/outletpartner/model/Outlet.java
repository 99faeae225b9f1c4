/*
 * Maps an outlet entry, with its id, name, parent flag and status, through Gson's SerializedName
 * keys.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Outlet {
    @SerializedName("outlet_id")
    public int id;
    @SerializedName("outlet_name")
    public String name;
    @SerializedName("is_parent")
    public boolean is_parent;
    @SerializedName("status_id")
    public int status_id;
    @SerializedName("status_name")
    public String status_name;
    /**
     * Being transient, this flag is skipped by Gson in both directions, so it starts false and
     * only app code sets it.
     */
    public transient boolean is_enabled;

}
