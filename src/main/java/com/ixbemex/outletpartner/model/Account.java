/*
 * Gson model of a user account. Each field reads the JSON key named in its SerializedName, and any
 * key missing from the JSON keeps the default set here.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Account {
    @SerializedName("email")
    public String email = "";
    @SerializedName("group_id")
    public int group_id = 0;
    @SerializedName("group_name")
    public String group_name = "";
    @SerializedName("mobile")
    public String mobile = "";
    @SerializedName("photo")
    public String photo = "";
    @SerializedName("pwd")
    public String pwd = "";
    @SerializedName("user_id")
    public int user_id = 0;
    @SerializedName("user_name")
    public String user_name = "";
    @SerializedName("from_time")
    public String from_time = "";
    @SerializedName("to_time")
    public String to_time = "";
    /**
     * Stored as a boolean; it reads true when the key is absent.
     */
    @SerializedName("gender")
    public boolean gender = true;
    /**
     * Kept as a raw string with a preset non-empty default; nothing here parses or checks its
     * format.
     */
    @SerializedName("DOB")
    public String DOB = "06/26/2015";
}
