package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a user's id, name, gender as a boolean, and date of birth as a string read from the
 * upper-case key DOB.
 */
public class User {
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("gender")
    public boolean gender;
    @SerializedName("DOB")
    public String DOB;

}
