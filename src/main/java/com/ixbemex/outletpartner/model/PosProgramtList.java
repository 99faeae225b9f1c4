/*
 * Holds a program id, a client id and an integer quantity, keyed for Gson by program_id, client_id
 * and qty, with each starting at 0.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class PosProgramtList {
    @SerializedName("program_id")
    public int program_id = 0;
    @SerializedName("client_id")
    public int client_id = 0;
    @SerializedName("qty")
    public int qty = 0;
}
