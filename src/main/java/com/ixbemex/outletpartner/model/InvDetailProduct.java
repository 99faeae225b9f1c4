/*
 * Holds only getters. The movement list starts empty rather than null, and getTransaction returns
 * that list itself, so changes to it change this object.
 */
package com.ixbemex.outletpartner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock of one product with its transactions.
 */
public class InvDetailProduct {
    private double qty = 0;
    private double avg_price = 0;
    private List<InvTransaction> transaction = new ArrayList<>();

    public double getQty() {
        return qty;
    }

    public double getAvg_price() {
        return avg_price;
    }

    public List<InvTransaction> getTransaction() {
        return transaction;
    }
}
