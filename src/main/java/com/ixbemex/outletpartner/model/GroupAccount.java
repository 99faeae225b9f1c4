/*
 * Gson model of a user group that reads group_id and group_name into id and name, plus an
 * outlet_id.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class GroupAccount {
    @SerializedName("group_id")
    public int id;
    @SerializedName("group_name")
    public String name;
    @SerializedName("outlet_id")
    public int outlet_id;
}
