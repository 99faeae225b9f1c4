/*
 * One client entry read by Gson, with its client and member ids and names.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PosClientItem {
    @SerializedName("client_id")
    public int client_id = 0;
    @SerializedName("name")
    public String name = "";
    @SerializedName("member_name")
    public String member_name = "";
    @SerializedName("member_id")
    public int member_id = 0;
    /**
     * Has no SerializedName and starts empty; it holds the ProgramPayment entries for this client.
     */
    public List<ProgramPayment> programPayments = new ArrayList<>();
}
