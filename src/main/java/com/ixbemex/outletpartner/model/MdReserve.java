/*
 * Serializable reservation record holding client details, party numbers, start and end date-time
 * strings, a note, a status and the outlet name, all private behind getters and setters. No field
 * has an initializer, so strings read null and ints read 0 when they are absent from the JSON or
 * never set. Every field is a String or an int, so Java serialization carries all of them.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MdReserve implements Serializable {
    /**
     * Has no SerializedName, so under Gson's default naming its JSON key is join_hour.
     */
    private String join_hour;
    @SerializedName("outlet_reverse_id")
    private int outlet_reverse_id;
    /**
     * outlet_id and client_id are Strings, not ints. Gson stores a numeric JSON value here as its
     * text, and callers parse it when they need a number.
     */
    @SerializedName("outlet_id")
    private String outlet_id;
    @SerializedName("client_id")
    private String client_id;
    @SerializedName("client_name")
    private String client_name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    /**
     * Start and end are raw strings; nothing here parses them or checks that the end comes after
     * the start.
     */
    @SerializedName("date_time_reverse")
    private String date_time_reverse;
    @SerializedName("date_time_end_reverse")
    private String date_time_end_reverse;
    /**
     * client_num and child_num are Strings as well, so any arithmetic on them needs parsing first.
     */
    @SerializedName("client_num")
    private String client_num;
    @SerializedName("child_num")
    private String child_num;
    @SerializedName("note")
    private String note;
    @SerializedName("")
    private String code_reserve;
    /**
     * An int with no named values defined here; it reads 0 when absent.
     */
    @SerializedName("reverse_status")
    private int reverse_status;


    public String getDate_time_end_reverse() {
        return date_time_end_reverse;
    }

    public void setDate_time_end_reverse(String date_time_end_reverse) {
        this.date_time_end_reverse = date_time_end_reverse;
    }

    /**
     * Declared after the first accessors, but it reads its key just like the other fields.
     */
    @SerializedName("outlet_name")
    private String outlet_name;

    public int getOutlet_reverse_id() {
        return outlet_reverse_id;
    }

    public void setOutlet_reverse_id(int outlet_reverse_id) {
        this.outlet_reverse_id = outlet_reverse_id;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(String outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate_time_reverse() {
        return date_time_reverse;
    }

    public void setDate_time_reverse(String date_time_reverse) {
        this.date_time_reverse = date_time_reverse;
    }

    public String getJoin_hour() {
        return join_hour;
    }

    public void setJoin_hour(String join_hour) {
        this.join_hour = join_hour;
    }

    public String getClient_num() {
        return client_num;
    }

    public void setClient_num(String client_num) {
        this.client_num = client_num;
    }

    public String getChild_num() {
        return child_num;
    }

    public void setChild_num(String child_num) {
        this.child_num = child_num;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCode_reserve() {
        return code_reserve;
    }

    public void setCode_reserve(String code_reserve) {
        this.code_reserve = code_reserve;
    }

    public int getReverse_status() {
        return reverse_status;
    }

    public void setReverse_status(int reverse_status) {
        this.reverse_status = reverse_status;
    }

    public String getOutlet_name() {
        return outlet_name;
    }

    public void setOutlet_name(String outlet_name) {
        this.outlet_name = outlet_name;
    }
}
