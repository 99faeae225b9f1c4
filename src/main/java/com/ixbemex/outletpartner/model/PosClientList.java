/*
 * Wraps the client_list array of a JSON reply; it starts as an empty list.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PosClientList {
    @SerializedName("client_list")
    public List<PosClientItem> client_list = new ArrayList<>();
}
