/*
 * Gson target for a client's membership status, total points and program list; every field has a
 * default, so a fresh object reads as client 0 with no points and an empty list.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PosAccumulation {
    @SerializedName("client_id")
    public int client_id = 0;
    @SerializedName("member_status_id")
    public int member_status_id = 0;
    @SerializedName("member_status_name")
    public String member_status_name = "";
    @SerializedName("total_point")
    public int total_point = 0;
    @SerializedName("program_list")
    public List<PosProgramtList> program_list = new ArrayList<>();
}
