/*
 * Holds seven fields, each with a getter only, starting as zero or an empty string, so an unfilled
 * line reads as "" or 0 rather than null. Because it is Serializable, a whole line can be stored
 * in an Intent or Bundle.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;

/**
 * One line of the stock diary.
 */
public class InvProductHistory implements Serializable {
    private String date = "";
    /**
     * An int code, kept as given; the class gives its values no meaning.
     */
    private int trans_type = 0;
    private String user_name = "";
    private String photo = "";
    private String product_name = "";
    private double qty = 0;
    private String unit_name = "";

    public String getDate() {
        return date;
    }

    public int getTrans_type() {
        return trans_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getQty() {
        return qty;
    }

    public String getUnit_name() {
        return unit_name;
    }
}
