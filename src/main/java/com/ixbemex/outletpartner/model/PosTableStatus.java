/*
 * Carries the ids involved when a table or its order changes: source and target tables, source and
 * target orders, the order itself and a numeric status. Every field is private, starts at 0 and
 * has a plain getter and setter. With no @SerializedName, each field goes to JSON under its own
 * name by default, so renaming a field changes its wire key.
 */
package com.ixbemex.outletpartner.model;

public class PosTableStatus {
    /**
     * table_id_to/table_id_from and to_table_id/from_table_id are separate fields with no link
     * between them; setting one pair leaves the other pair at its old value.
     */
    private int table_id_to = 0;
    private int table_id_from = 0;
    private int to_table_id = 0;
    private int from_table_id = 0;
    /**
     * pos_order_id, pos_order_id_to and pos_order_id_from are likewise independent, so each has to
     * be set on its own.
     */
    private int pos_order_id = 0;
    private int pos_order_id_to = 0;
    private int pos_order_id_from = 0;
    private int status = 0;

    public int getPos_order_id_to() {
        return pos_order_id_to;
    }

    public void setPos_order_id_to(int pos_order_id_to) {
        this.pos_order_id_to = pos_order_id_to;
    }

    public int getPos_order_id_from() {
        return pos_order_id_from;
    }

    public void setPos_order_id_from(int pos_order_id_from) {
        this.pos_order_id_from = pos_order_id_from;
    }

    public int getPos_order_id() {
        return pos_order_id;
    }

    public void setPos_order_id(int pos_order_id) {
        this.pos_order_id = pos_order_id;
    }

    public int getTo_table_id() {
        return to_table_id;
    }

    public void setTo_table_id(int to_table_id) {
        this.to_table_id = to_table_id;
    }

    public int getFrom_table_id() {
        return from_table_id;
    }

    public void setFrom_table_id(int from_table_id) {
        this.from_table_id = from_table_id;
    }

    public int getTable_id_to() {
        return table_id_to;
    }

    public void setTable_id_to(int table_id_to) {
        this.table_id_to = table_id_to;
    }

    public int getTable_id_from() {
        return table_id_from;
    }

    public void setTable_id_from(int table_id_from) {
        this.table_id_from = table_id_from;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
