/*
 * A Serializable client record. The contact fields have setters, while member_id and member_name
 * have only getters. Both lists start empty, and their getters return the lists themselves, so
 * adding to them changes the client. setProgramPayments replaces the list, and if it is given
 * null, getProgramPayments then returns null.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A POS client; programPayments has no annotation, so it is mapped by its own name, and
 * is_select marks the clients picked on a list.
 */
public class PosClient implements Serializable {
    private int client_id = 0;
    private String name = "";
    private String mobile = "";
    private String email = "";
    private String address_1 = "";
    private int member_id = 0;
    private String member_name = "";
    /**
     * Java serialization of a client also writes every element of both lists, so it throws unless
     * PosOrderReport and ProgramPayment are Serializable too.
     */
    private List<PosOrderReport> order_list = new ArrayList<>();
    /**
     * Starts false, so a freshly built list shows no client picked until setIs_select(true) is
     * called.
     */
    private boolean is_select = false;
    private List<ProgramPayment> programPayments = new ArrayList<>();

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public List<PosOrderReport> getOrder_list() {
        return order_list;
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public List<ProgramPayment> getProgramPayments() {
        return programPayments;
    }

    public void setProgramPayments(List<ProgramPayment> programPayments) {
        this.programPayments = programPayments;
    }
}
