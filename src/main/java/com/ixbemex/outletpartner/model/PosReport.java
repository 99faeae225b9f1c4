/*
 * All three fields are strings that start empty. The dates are neither parsed nor checked, so a
 * from_date later than to_date passes through unchanged. option has a setter but no getter.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;

/**
 * Report request: date range and the chosen category ids (option).
 */
public class PosReport implements Serializable {
    private String from_date = "";
    private String to_date = "";
    private String option = "";

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
