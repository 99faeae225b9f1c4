/*
 * Gson model of a point value for a member under a program.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class CheckinPoint {
    @SerializedName("member_id")
    public int member_id = -1;
    @SerializedName("program_id")
    public int program_id = -1;
    @SerializedName("point")
    public int point;

    @SerializedName("member_name")
    public String member_name;
    @SerializedName("program_name")
    public String program_name;

    public transient boolean is_edited = true;

    /**
     * Runs after the field initializers, so a new object has member_id 0, not -1, and member_name
     * "". Gson keeps these values when those keys are absent.
     */
    public CheckinPoint() {
        member_id = 0;
        member_name = "";
    }
}
