/*
 * Holds six fields, each with a getter only. qty_current is returned as stored and is not computed
 * from qty_in, qty_out and qty_lost.
 */
package com.ixbemex.outletpartner.model;

/**
 * Stock report row: quantities in, out, lost and current.
 */
public class InvProductReport {
    private String product_name = "";
    private double avg_price = 0;
    private double qty_in = 0;
    private double qty_out = 0;
    private double qty_lost = 0;
    private double qty_current = 0;

    public String getProduct_name() {
        return product_name;
    }

    public double getAvg_price() {
        return avg_price;
    }

    public double getQty_in() {
        return qty_in;
    }

    public double getQty_out() {
        return qty_out;
    }

    public double getQty_lost() {
        return qty_lost;
    }

    public double getQty_current() {
        return qty_current;
    }
}
