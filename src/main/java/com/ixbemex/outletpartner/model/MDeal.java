/*
 * Serializable model of a deal under a program: names, description, dates, outlet, photo, point,
 * money, discount and code, all private behind getters and setters. Fields with SerializedName
 * read that JSON key, and the rest read by field name under Gson's default naming. Every field
 * starts non-null, with strings as "" and numbers as Integer 0, except program_name, which stays
 * null when its key is absent.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDeal implements Serializable {
    /**
     * Typed as Number, like the other numeric fields. The concrete class can differ between the
     * Integer default and a value that was parsed or set, so read it with intValue() or
     * doubleValue() rather than casting. Its setter is setDeal_id, declared further down.
     */
    private Number deal_id = 0;

    /**
     * Reads the key program_name. It is a separate field from progarm_name, and the two are read
     * and set on their own.
     */
    @SerializedName("program_name")
    private String program_name;

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    private Number program_id = 0;

    @SerializedName("program_description")
    private String program_description = "";

    /**
     * from_date and to_date are plain strings; nothing here parses them or checks their order.
     */
    private String from_date = "";

    public Number getProgram_id() {
        return program_id;
    }

    public void setProgram_id(Number program_id) {
        this.program_id = program_id;
    }

    /**
     * Returns deal_id as stored, Integer 0 until it is set or parsed.
     */
    public Number getDeal_id() {
        return deal_id;
    }

    public String getProgram_description() {
        return program_description;
    }

    public void setProgram_description(String program_description) {
        this.program_description = program_description;
    }

    /**
     * Reads the key progarm_name, spelled as here. Unlike program_name, it defaults to "" rather
     * than null.
     */
    @SerializedName("progarm_name")
    private String progarm_name = "";

    private String note = "";

    private Number outlet_id = 0;

    private String outlet_name = "";

    private String photo = "";

    public String getProgarm_name() {
        return progarm_name;
    }

    public void setProgarm_name(String progarm_name) {
        this.progarm_name = progarm_name;
    }

    /**
     * The field is point, but its accessors are getPoint_value and setPoint_value; under default
     * naming the JSON key is still point.
     */
    private Number point = 0;

    public Number getPoint_value() {
        return point;
    }

    public void setPoint_value(Number point_value) {
        this.point = point_value;
    }

    private Number money = 0;

    public Number getMoney() {
        return money;
    }

    public void setMoney(Number money) {
        this.money = money;
    }

    private Number discount = 0;

    public Number getDiscount() {
        return discount;
    }

    public void setDiscount(Number discount) {
        this.discount = discount;
    }

    private Number row_id = 0;

    private String to_date = "";

    /**
     * Starts with a preset non-empty string and keeps it until setCode or a code key in the JSON
     * replaces it.
     */
    private String code = "1234";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeal_id(Number deal_id) {
        this.deal_id = deal_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Number getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(Number outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getOutlet_name() {
        return outlet_name;
    }

    public void setOutlet_name(String outlet_name) {
        this.outlet_name = outlet_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Number getRow_id() {
        return row_id;
    }

    public void setRow_id(Number row_id) {
        this.row_id = row_id;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }
}
