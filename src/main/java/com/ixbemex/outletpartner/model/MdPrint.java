/*
 * Holds print settings in package-private fields with getters and setters, so classes in this
 * package can also change the fields directly.
 */
package com.ixbemex.outletpartner.model;

public class MdPrint {
    String name_bt = "";
    String name_wf = "";
    /**
     * Stored as a String, not an int, so callers parse it before using it as a number.
     */
    String ip = "";
    String port = "";
    /**
     * Plain ints starting at 0; no range is enforced here.
     */
    int paper_size = 0;
    int type_print = 0;
    /**
     * Starts true, and stays true until setAsk_print changes it.
     */
    boolean ask_print = true;
    /**
     * Has no initializer, so it is null until setMac is called.
     */
    String mac;

    public String getName_bt() {
        return name_bt;
    }

    public void setName_bt(String name_bt) {
        this.name_bt = name_bt;
    }

    public String getName_wf() {
        return name_wf;
    }

    public void setName_wf(String name_wf) {
        this.name_wf = name_wf;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getPaper_size() {
        return paper_size;
    }

    public void setPaper_size(int paper_size) {
        this.paper_size = paper_size;
    }

    public int getType_print() {
        return type_print;
    }

    public void setType_print(int type_print) {
        this.type_print = type_print;
    }

    public boolean isAsk_print() {
        return ask_print;
    }

    public void setAsk_print(boolean ask_print) {
        this.ask_print = ask_print;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public MdPrint() {
        mac = mac;
    }
}
