/*
 * Six fields, each with a getter only. birthday is a String returned as stored, not parsed. gender
 * reads 0 until filled, which lies outside the 1, 2 or 3 of the class comment.
 */
package com.ixbemex.outletpartner.model;

/**
 * Client row of the visit report; gender 1, 2 or 3.
 */
public class PosClientReport {
    private String name = "";
    private String member_name = "";
    private String photo = "";
    private int gender = 0;
    private String birthday = "";
    private int checkin_total = 0;

    public String getName() {
        return name;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCheckin_total() {
        return checkin_total;
    }
}
