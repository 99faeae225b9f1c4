/*
 * Most fields have getters only. Setters exist just for qty and for the six posted-entry fields
 * (in_out, activity_label, org_price, price, supplier_id, supplier_name), so those are the only
 * values a caller can change. The entry fields have setters but no getters. All fields start as
 * zero, false or an empty string.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;

/**
 * Stock row of a product or material (obj_type); in_out, activity_label, org_price, price and
 * the supplier are set only for a stock entry that is posted.
 */
public class InvProduct implements Serializable {
    private int product_id = 0;
    private String product_name = "";
    private String photo = "";
    /**
     * The one field with both a getter and a setter.
     */
    private double qty = 0;
    private int unit_id = 0;
    private String unit_name = "";
    /**
     * avg_price, org_price and price are separate fields; the class derives none of them from
     * another.
     */
    private double avg_price = 0;
    private String barcode = "";
    private int obj_type = 0;
    private boolean has_material = false;
    /**
     * Stays 0 until set; the setter accepts any int without checking it.
     */
    private int in_out = 0;
    private int activity_label = 0;
    private double org_price = 0;
    private double price = 0;
    private int supplier_id = 0;
    private String supplier_name = "";

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPhoto() {
        return photo;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public double getAvg_price() {
        return avg_price;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getObj_type() {
        return obj_type;
    }

    public boolean isHas_material() {
        return has_material;
    }

    public void setIn_out(int in_out) {
        this.in_out = in_out;
    }

    public void setActivity_label(int activity_label) {
        this.activity_label = activity_label;
    }

    public void setOrg_price(double org_price) {
        this.org_price = org_price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSupplier_id(int supplier_id) {
        this.supplier_id = supplier_id;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }
}
