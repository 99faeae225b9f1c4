/*
 * Holds six fields, each with a getter only, starting as zero or empty. curr_balance is returned
 * as stored; the class does not compute it from qty or price.
 */
package com.ixbemex.outletpartner.model;

/**
 * One stock movement; trans_type 1 is an entry with a price.
 */
public class InvTransaction {
    private String date = "";
    private int trans_type = 0;
    private String user_name = "";
    private double qty = 0;
    private double price = 0;
    private double curr_balance = 0;

    public String getDate() {
        return date;
    }

    public int getTrans_type() {
        return trans_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public double getQty() {
        return qty;
    }

    public double getPrice() {
        return price;
    }

    public double getCurr_balance() {
        return curr_balance;
    }
}
