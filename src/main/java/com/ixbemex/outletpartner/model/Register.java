/*
 * Holds sign-up data sent as JSON: contact details, password, outlet name, address, group and
 * location ids. The phone field goes out under the key mobile, and group_id, provinceId and
 * districtId are strings, not ints.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Register {
    @SerializedName("mobile")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("pwd")
    public String pwd;
    @SerializedName("outlet_name")
    public String outlet_name;
    @SerializedName("address")
    public String address;
    @SerializedName("contact_name")
    public String contact_name;
    @SerializedName("group_id")
    public String group_id;
    @SerializedName("province_id")
    public String provinceId;
    @SerializedName("district_id")
    public String districtId;

}
