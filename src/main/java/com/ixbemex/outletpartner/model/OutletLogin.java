/*
 * Holds the login reply read by Gson: the session token, the outlet, group and role of the user,
 * the user's own profile fields, and a list of MdPermission entries under the limits key.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutletLogin {
    @SerializedName("token")
    public String token;
    @SerializedName("outlet_id")
    public int outletId;
    @SerializedName("group_id")
    public int group_id;
    @SerializedName("role_id")
    public int role_id;
    @SerializedName("outlet_name")
    public String outletName;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("photo")
    public String photo;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("role")
    public String role;
    /**
     * Stays null when the JSON has no limits key, so check it before iterating.
     */
    @SerializedName("limits")
    public List<MdPermission> limits;


}
