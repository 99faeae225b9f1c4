/*
 * Gson wrapper reading a Member list from outlet_member_define and a Point from outlet_m_d_v; each
 * stays null when absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberPoint {
    @SerializedName("outlet_member_define")
    public List<Member> memberList;

    @SerializedName("outlet_m_d_v")
    public Point point;
}
