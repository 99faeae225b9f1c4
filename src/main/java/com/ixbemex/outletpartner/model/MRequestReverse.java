/*
 * Request holding a date range as two strings and a list of MID values, with getters and setters.
 * Both dates start as "" and the list starts as an empty ArrayList, so nothing is null until a
 * setter is given null.
 */
package com.ixbemex.outletpartner.model;

import java.util.ArrayList;
import java.util.List;

public class MRequestReverse {
    private String reverse_date_to = "";
    private String reverse_date_from = "";
    /**
     * Returns and replaces this exact list; no copy is made in either direction.
     */
    private List<MID> status_reverse_ids = new ArrayList<>();


    public MRequestReverse() {
    }

    /**
     * The accessor names keep a lowercase r after get and set; no check orders the from date
     * before the to date.
     */
    public String getreverse_date_to() {
        return reverse_date_to;
    }

    public void setreverse_date_to(String reverse_date_to) {
        this.reverse_date_to = reverse_date_to;
    }

    public String getreverse_date_from() {
        return reverse_date_from;
    }

    public void setreverse_date_from(String reverse_date_from) {
        this.reverse_date_from = reverse_date_from;
    }

    public List<MID> getStatus_reverse_ids() {
        return status_reverse_ids;
    }

    public void setStatus_reverse_ids(List<MID> status_reverse_ids) {
        this.status_reverse_ids = status_reverse_ids;
    }
}
