/*
 * Extends Program with just a from/to date range, kept as the strings the JSON supplies.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProgramHappyHour extends Program {
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
}
