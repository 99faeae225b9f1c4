/*
 * Every field starts as zero, an empty string or false, so an unfilled category reads as "" rather
 * than null. graph_type has no setter, so nothing in this class changes it after construction.
 */
package com.ixbemex.outletpartner.model;

/**
 * One report category on the report screen; is_select marks the ticked ones.
 */
public class CategoryReport {
    private int id = 0;
    private String name = "";
    private int graph_type = 0;
    private boolean is_select = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGraph_type() {
        return graph_type;
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
