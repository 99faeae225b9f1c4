/*
 * Holds a short program summary and does not extend Program. Its camelCase fields map to
 * snake_case keys, so programId reads program_id and fromDate reads from_date.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class ProgramOffer {
    @SerializedName("program_id")
    public int programId;
    @SerializedName("name")
    public String name;
    @SerializedName("desc")
    public String desc;
    @SerializedName("photo")
    public String photo;
    @SerializedName("from_date")
    public String fromDate;
    @SerializedName("to_date")
    public String toDate;
}
