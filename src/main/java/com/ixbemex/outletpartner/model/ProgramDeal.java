/*
 * Extends Program with a date range and a Product list under the key products, which stays null if
 * that key is absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramDeal extends Program {
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
    @SerializedName("products")
    public List<Product> products;
}
