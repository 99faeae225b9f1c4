/*
 * Describes a table and the order on it: name, id, group, description, order id and amount, the
 * clients in client_list, per_num, order number, owning user, cooker and group flags, and order
 * time and date. order_list holds more TablePos objects of the same shape, so entries can nest.
 * Fields are private and reached through getters and setters. Only the two order time fields carry
 * @SerializedName, and the rest use their own names as JSON keys by default.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TablePos {
    /**
     * Strings start as "" and lists as empty ArrayLists, so the getters do not return null unless
     * a setter or a JSON null puts it there.
     */
    private String table_name = "";
    private int table_id = 0;
    private int table_group_id = 0;
    private String description = "";
    private int pos_order_id = 0;
    private double amount = 0;
    private List<PosClient> client_list = new ArrayList<>();
    /**
     * Each element is itself a TablePos, so walking it recursively ends at entries whose own
     * order_list is empty.
     */
    private List<TablePos> order_list = new ArrayList<>();
    private int per_num = 0;
    private int order_no = 0;
    private int user_id = 0;
    private String user_name = "";
    private boolean is_cooker_status = false;
    /**
     * The field is named pos_time_order, but its JSON key is pos_order_time; "00:00" stays when
     * the key is absent.
     */
    @SerializedName("pos_order_time")
    private String pos_time_order = "00:00";

    /**
     * Keyed as pos_order_date, it keeps "00/00/0000" until the JSON supplies a date.
     */
    @SerializedName("pos_order_date")
    private String pos_date_order = "00/00/0000";

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing through the result changes this
     * table's order list.
     */
    public List<TablePos> getOrder_list() {
        return order_list;
    }

    /**
     * Stores the given reference as is, so passing null makes getOrder_list return null.
     */
    public void setOrder_list(List<TablePos> order_list) {
        this.order_list = order_list;
    }

    /**
     * Not in bean style, but Gson reads the field, not this accessor, so the name has no effect on
     * JSON.
     */
    public boolean is_cooker_status() {
        return is_cooker_status;
    }

    public void setIs_cooker_status(boolean is_cooker_status) {
        this.is_cooker_status = is_cooker_status;
    }

    public String getPos_date_order() {
        return pos_date_order;
    }

    public void setPos_date_order(String pos_date_order) {
        this.pos_date_order = pos_date_order;
    }

    public boolean is_group() {
        return is_group;
    }

    public void setIs_group(boolean is_group) {
        this.is_group = is_group;
    }

    /**
     * Declared below its accessors, which makes no difference in Java; it starts false and travels
     * under the key is_group.
     */
    private boolean is_group = false;

    public int getTable_group_id() {
        return table_group_id;
    }

    public void setTable_group_id(int table_group_id) {
        this.table_group_id = table_group_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPos_time_order() {
        return pos_time_order;
    }

    public void setPos_time_order(String pos_time_order) {
        this.pos_time_order = pos_time_order;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public int getPer_num() {
        return per_num;
    }

    public void setPer_num(int per_num) {
        this.per_num = per_num;
    }

    public int getPos_order_id() {
        return pos_order_id;
    }

    public void setPos_order_id(int pos_order_id) {
        this.pos_order_id = pos_order_id;
    }

    /**
     * Like getOrder_list, this returns the stored list itself, so changes made through it are seen
     * by every holder of this object.
     */
    public List<PosClient> getClient_list() {
        return client_list;
    }

    public void setClient_list(List<PosClient> client_list) {
        this.client_list = client_list;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    /**
     * Also declared among the methods; it starts as "" and uses table_group_name as its JSON key.
     */
    private String table_group_name = "";

    public String getTable_group_name() {
        return table_group_name;
    }

    public void setTable_group_name(String table_group_name) {
        this.table_group_name = table_group_name;
    }
}
