/*
 * Groups TablePos entries under one table group with an id and a name, reached through getters and
 * setters.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class POSGroupTable {
    @SerializedName("table_group_id")
    int pos_group_table_id = 0;
    String name = "";
    /**
     * Starts as an empty list, but setTablePoses stores whatever it is given, null included.
     */
    private List<TablePos> tablePoses = new ArrayList<>();
    public int getPos_group_table_id() {
        return pos_group_table_id;
    }

    public void setPos_group_table_id(int pos_group_table_id) {
        this.pos_group_table_id = pos_group_table_id;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this group.
     */
    public List<TablePos> getTablePoses() {
        return tablePoses;
    }

    public void setTablePoses(List<TablePos> tablePoses) {
        this.tablePoses = tablePoses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
