/*
 * Holds one POS payment record: the ids of the payment and its order, the payment type, amount,
 * discount, surcharge, tax, VAT, the amount actually paid and a list of programs, plus separate
 * amount fields for surcharge, discount and tax. All state is private and reached only through
 * getters and setters, and some of these are aliases: getPos_oder_id and getPos_order_id read the
 * same field, as do getPayment_type and getPayment_type_id.
 */
package com.ixbemex.outletpartner.model;

import java.util.ArrayList;
import java.util.List;

public class PosMPayment {
    private int pos_payment_id=0;
    private int pos_order_id=0;
    private double amount=0;
    private int payment_type_id=0;
    /**
     * Stored as int, so setDiscount takes an int while getDiscount widens it to double; a
     * fractional discount cannot be kept here.
     */
    private int discount=0;
    /**
     * Has no explicit initializer, but as a double field it still starts at 0.0 like its
     * neighbours.
     */
    private double surcharge;
    private double real_payment=0;
    private List<PosProgramtList> program_list=new ArrayList<>();
    private double tax=0;
    private double VAT=0;
    /**
     * A new payment starts with payment_status 1.
     */
    private int payment_status=1;

    public int getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(int payment_status) {
        this.payment_status = payment_status;
    }

    /**
     * The three amount fields are declared further down and are apart from surcharge, discount and
     * tax, so setting one of a pair leaves the other unchanged.
     */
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

    private double tax_amount=0;
    private double surcharge_amount=0;
    private double discount_amount=0;

    /**
     * Same field as getPos_order_id; either accessor pair reads or writes pos_order_id.
     */
    public int getPos_oder_id() {
        return pos_order_id;
    }

    public void setPos_oder_id(int pos_oder_id) {
        this.pos_order_id = pos_oder_id;
    }

    /**
     * Alias of getPayment_type_id; both read payment_type_id.
     */
    public int getPayment_type() {
        return payment_type_id;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type_id = payment_type;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getVAT() {
        return VAT;
    }

    public void setVAT(double VAT) {
        this.VAT = VAT;
    }

    public int getPos_payment_id() {
        return pos_payment_id;
    }

    public void setPos_payment_id(int pos_payment_id) {
        this.pos_payment_id = pos_payment_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public int getPayment_type_id() {
        return payment_type_id;
    }

    public void setPayment_type_id(int payment_type_id) {
        this.payment_type_id = payment_type_id;
    }

    public int getPos_order_id() {
        return pos_order_id;
    }

    public void setPos_order_id(int pos_order_id) {
        this.pos_order_id = pos_order_id;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public double getReal_payment() {
        return real_payment;
    }

    public void setReal_payment(double real_payment) {
        this.real_payment = real_payment;
    }

    /**
     * Returns the stored list, not a copy, so callers adding programs through it change this
     * payment.
     */
    public List<PosProgramtList> getProgram_list() {
        return program_list;
    }

    public void setProgram_list(List<PosProgramtList> program_list) {
        this.program_list = program_list;
    }
}
