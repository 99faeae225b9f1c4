/*
 * Extends Program with a date range and ConditionLoyalty requirements; unlike the other programs,
 * its range uses the keys begin_date and end_date.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramLoyalty extends Program {
    @SerializedName("begin_date")
    public String begin_date;
    @SerializedName("end_date")
    public String end_date;

    @SerializedName("requirements")
    public List<ConditionLoyalty> requirements;
}
