/*
 * Gson model of a group with its permission list; permissions stays null, not empty, when the key
 * is absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupPermission {
    @SerializedName("group_id")
    public int group_id;
    @SerializedName("group_name")
    public String group_name;
    @SerializedName("permissions")
    public List<MdPermission> permissions;
}
