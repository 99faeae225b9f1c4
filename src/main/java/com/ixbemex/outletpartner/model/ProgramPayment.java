/*
 * Holds a program summary with its date range; it stands apart from Program and takes its name
 * from program_name rather than name.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProgramPayment {
    @SerializedName("program_id")
    public int program_id;
    @SerializedName("program_name")
    public String program_name;
    @SerializedName("desc")
    public String desc;
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
}
