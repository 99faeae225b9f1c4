/*
 * Abstract base for the programs below, holding their shared id, name, description, photo, hot
 * flag, outlet list and highlight title. Gson cannot build an abstract class, so JSON must be
 * parsed into a concrete subclass.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Program {
    @SerializedName("program_id")
    public int program_id = 0;
    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String desc;

    @SerializedName("photo")
    public String photo;
    @SerializedName("is_hot")
    public boolean is_hot;
    @SerializedName("pro_applying")
    public List<OutletSimple> pro_applying;
    @SerializedName("highlight_title")
    public String highlight_title;
}
