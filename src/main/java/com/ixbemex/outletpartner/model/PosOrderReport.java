/*
 * Holds one POS order as shown in a report: creation and payment dates; the ids of the order,
 * table, payment and payment type; subtotal, surcharge, total and amount; guest count; user,
 * client, group and table names; delete and qp flags; order number; the product, client and
 * reservation lists; and separate surcharge, discount and tax amounts. It is Serializable and
 * keeps its state private behind accessors, with is_delete() and is_qp() as the flag getters and
 * setIs_delete and setIs_qp as their setters.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosOrderReport implements Serializable {
    /**
     * amount, subtotal, surcharge and total are stored values; no accessor derives one from
     * another, so nothing keeps them in step and each must be set on its own.
     */
    private double amount=0;
    private String create_date="";
    private String payment_date="";
    /**
     * pos_order_id and order_id are separate fields, and order_no below is a third number, each
     * with its own accessors.
     */
    private int pos_order_id=0;
    private double subtotal=0;
    private double surcharge=0;
    /**
     * Both flags start false.
     */
    private boolean is_delete=false;
    private boolean is_qp=false;
    private int table_id=0;
    private double total = 0;
    private String user_name="";
    private String client_name="";
    /**
     * payment_id and payment_type_id are separate fields; setting one does not touch the other.
     */
    private int payment_id=0;
    private String group_name="";
    private int payment_type_id=0;
    private int num_guest=0;
    private int order_id=0;
    /**
     * Has no initializer, so unlike the other strings it is null until setTable_name is called.
     */
    private String table_name;
    /**
     * The lists start empty; their setters store the given reference, null included.
     */
    private List<PosProduct> product_list=new ArrayList<>();
    private List<PosClient> client_list = new ArrayList<>();
    private List<MdReverse> reserve_list=new ArrayList<>();
    private int order_no=0;

    /**
     * These sit apart from surcharge, so getSurcharge and getSurcharge_amount read different
     * fields.
     */
    private double surcharge_amount =0;
    private double discount_amount=0;
    private double tax_amount=0;

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public List<MdReverse> getReserve_list() {
        return reserve_list;
    }

    public void setReserve_list(List<MdReverse> reserve_list) {
        this.reserve_list = reserve_list;
    }

    public boolean is_qp() {
        return is_qp;
    }

    public void setIs_qp(boolean is_qp) {
        this.is_qp = is_qp;
    }

    public List<PosClient> getClient_list() {
        return client_list;
    }

    public void setClient_list(List<PosClient> client_list) {
        this.client_list = client_list;
    }

    public boolean is_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public int getPayment_type_id() {
        return payment_type_id;
    }

    public void setPayment_type_id(int payment_type_id) {
        this.payment_type_id = payment_type_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public double getSurcharge_amount() {
        return surcharge_amount;
    }

    public void setSurcharge_amount(double surcharge_amount) {
        this.surcharge_amount = surcharge_amount;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getNum_guest() {
        return num_guest;
    }

    public void setNum_guest(int num_guest) {
        this.num_guest = num_guest;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    /**
     * Returns the stored list itself, so edits through it change this report.
     */
    public List<PosProduct> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<PosProduct> product_list) {
        this.product_list = product_list;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getPos_order_id() {
        return pos_order_id;
    }

    public void setPos_order_id(int pos_order_id) {
        this.pos_order_id = pos_order_id;
    }

    /**
     * Returns null when setTable_name was never called.
     */
    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }
}
