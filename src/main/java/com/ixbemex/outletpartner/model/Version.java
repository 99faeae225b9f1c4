/*
 * Holds a current version string and an out-of-date flag, read from current_version and
 * is_out_of_date.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Version {
    @SerializedName("current_version")
    public String currentVersion;
    @SerializedName("is_out_of_date")
    public boolean isOutOfDate;
}
