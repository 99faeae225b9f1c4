/*
 * detail starts as an empty list, and getDetail returns that list itself, so a caller that adds
 * rows changes the section.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One report section: a title and its rows.
 */
public class PosResultReport implements Serializable {
    private String title = "";
    private List<PosDetailReport> detail = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<PosDetailReport> getDetail() {
        return detail;
    }
}
