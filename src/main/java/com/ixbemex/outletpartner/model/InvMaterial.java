/*
 * Every field can be read and set, and all start as zero or empty strings. Because it is
 * Serializable, a whole material line can be put into an Intent or Bundle.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;

/**
 * A material of a product with the quantity it takes.
 */
public class InvMaterial implements Serializable {
    private int material_id = 0;
    private String material_name = "";
    private int unit_id = 0;
    private String unit_name = "";
    /**
     * A double, so fractional amounts such as 0.5 of a unit are kept.
     */
    private double qty = 0;
    /**
     * Stored as given; the class puts no limit on its values.
     */
    private int obj_type = 0;

    public int getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(int material_id) {
        this.material_id = material_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }
}
