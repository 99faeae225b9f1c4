package com.ixbemex.outletpartner.model;

/**
 * A unit of measure.
 */
public class InvUnit {
    private String name;
    private int unit_id;

    public InvUnit(String name, int unit_id) {
        this.name = name;
        this.unit_id = unit_id;
    }

    public String getName() {
        return name;
    }

    public int getUnit_id() {
        return unit_id;
    }

    /** The name, as a spinner of units shows it. */
    @Override
    public String toString() {
        return name;
    }
}
