/*
 * Carries one POS order as a Serializable object: table, guest count, status, products, clients,
 * reservations, note, table group name, date, amount, transaction type, order number and delivery
 * method. All state is private behind getters and setters; every list starts empty and every
 * string starts empty, so a new order has no nulls until a setter stores one.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosOrder implements Serializable {
    /**
     * pos_order_id and post_order_id are two separate fields with their own accessors; setting one
     * leaves the other unchanged.
     */
    private int pos_order_id = 0;
    private int post_order_id = 0;
    private int pos_payment_id = 0;
    private int table_id = 0;
    private int per_num = 0;
    /**
     * A new order starts with order_status 2, while most other numbers start at 0.
     */
    private int order_status = 2;
    private List<PosProduct> product_list = new ArrayList<>();
    private List<PosClient> client_list = new ArrayList<>();
    private List<MdReverse> reserve_list=new ArrayList<>();
    private String note = "";
    private String table_group_name = "";
    private String pos_order_date="";
    /**
     * Set by callers; nothing here sums product_list into it.
     */
    private double amount=0;
    /**
     * A new order starts with tran_type 1.
     */
    private int tran_type=1;

    public String getPos_order_date() {
        return pos_order_date;
    }

    public void setPos_order_date(String pos_order_date) {
        this.pos_order_date = pos_order_date;
    }

    public List<MdReverse> getReserve_list() {
        return reserve_list;
    }

    /**
     * Stores the given list as is; passing null replaces the empty default, and later readers then
     * get null.
     */
    public void setReserve_list(List<MdReverse> reserve_list) {
        this.reserve_list = reserve_list;
    }

    public String getTable_group_name() {
        return table_group_name;
    }

    public void setTable_group_name(String table_group_name) {
        this.table_group_name = table_group_name;
    }

    public List<PosClient> getClient_list() {
        return client_list;
    }

    public void setClient_list(List<PosClient> client_list) {
        this.client_list = client_list;
    }

    /**
     * Declared among the accessors, yet it starts at 0, and delivery_method_id below starts at 1,
     * when the object is built.
     */
    private int order_no=0;
    private int delivery_method_id=1;

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public int getPos_payment_id() {
        return pos_payment_id;
    }

    public void setPos_payment_id(int pos_payment_id) {
        this.pos_payment_id = pos_payment_id;
    }

    public int getPost_order_id() {
        return post_order_id;
    }

    public void setPost_order_id(int post_order_id) {
        this.post_order_id = post_order_id;
    }

    public int getPos_order_id() {
        return pos_order_id;
    }

    public void setPos_order_id(int pos_order_id) {
        this.pos_order_id = pos_order_id;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public int getPer_num() {
        return per_num;
    }

    public void setPer_num(int per_num) {
        this.per_num = per_num;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * Returns the stored list itself, so adding products through it changes this order directly.
     */
    public List<PosProduct> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<PosProduct> product_list) {
        this.product_list = product_list;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getTran_type() {
        return tran_type;
    }

    public void setTran_type(int tran_type) {
        this.tran_type = tran_type;
    }

    public int getDelivery_method_id() {
        return delivery_method_id;
    }

    public void setDelivery_method_id(int delivery_method_id) {
        this.delivery_method_id = delivery_method_id;
    }
}
