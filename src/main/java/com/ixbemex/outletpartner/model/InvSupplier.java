/*
 * Name, company, email, phone and the first address line each have a setter, while supplier_id has
 * only a getter, so an edited supplier keeps the id it was read with. Every field starts as zero
 * or an empty string, and a string becomes null only if a setter is given null.
 */
package com.ixbemex.outletpartner.model;

/**
 * A stock supplier.
 */
public class InvSupplier {
    private int supplier_id = 0;
    private String supplier_name = "";
    private String company_name = "";
    private String email = "";
    private String phone = "";
    private String address_1 = "";

    public int getSupplier_id() {
        return supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }
}
