/*
 * Holds a program row with its category and status, each as an id plus a display name; the ints
 * default to 0 and the names to null when keys are absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProgramView {
    @SerializedName("program_id")
    public int program_id;
    @SerializedName("program_name")
    public String program_name;
    @SerializedName("category_id")
    public int category_id;
    @SerializedName("category_name")
    public String category_name;
    @SerializedName("status_id")
    public int status_id;
    @SerializedName("status_name")
    public String status_name;
}
