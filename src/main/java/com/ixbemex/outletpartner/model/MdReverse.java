/*
 * Serializable reservation tied to a table and an order. It holds from and to dates and hours as
 * strings, adult_no and kid_no, a note, a user id and a delete flag with a reason. There are no
 * Gson annotations, and every field starts at 0, "" or false.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;

public class MdReverse implements Serializable {
    /**
     * The field is reserve_id but its accessors are getReverse_id and setReverse_id. Under Gson's
     * default naming the key would be reserve_id, not reverse_id.
     */
    private int reserve_id = 0;
    private int pos_order_id = 0;
    private int outlet_id = 0;
    private int table_id = 0;
    /**
     * Dates and hours are split across four strings; nothing parses them or checks from against
     * to.
     */
    private String from_date = "";
    private String from_hour = "";
    private String to_date = "";
    private String to_hour = "";
    private int adult_no = 0;
    private int kid_no = 0;
    private String note = "";
    private int user_id = 0;
    /**
     * Nothing here ties this flag to reason_delete, so a reason can be set while the flag is
     * false.
     */
    private boolean is_delete = false;
    private String reason_delete = "";

    public MdReverse() {
    }

    public int getReverse_id() {
        return reserve_id;
    }

    public void setReverse_id(int reverse_id) {
        this.reserve_id = reverse_id;
    }

    public int getPos_order_id() {
        return pos_order_id;
    }

    public void setPos_order_id(int pos_order_id) {
        this.pos_order_id = pos_order_id;
    }

    public int getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(int outlet_id) {
        this.outlet_id = outlet_id;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getFrom_hour() {
        return from_hour;
    }

    public void setFrom_hour(String from_hour) {
        this.from_hour = from_hour;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getTo_hour() {
        return to_hour;
    }

    public void setTo_hour(String to_hour) {
        this.to_hour = to_hour;
    }

    public int getAdult_no() {
        return adult_no;
    }

    public void setAdult_no(int adult_no) {
        this.adult_no = adult_no;
    }

    public int getKid_no() {
        return kid_no;
    }

    public void setKid_no(int kid_no) {
        this.kid_no = kid_no;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Boolean getter named is_delete() to match the field, while its setter is setIs_delete.
     */
    public boolean is_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public String getReason_delete() {
        return reason_delete;
    }

    public void setReason_delete(String reason_delete) {
        this.reason_delete = reason_delete;
    }
}
