/*
 * Holds a start, a during and an end value along with a list of EpsExpense entries, all read and
 * set through getters and setters.
 */
package com.ixbemex.outletpartner.model;

import java.util.ArrayList;
import java.util.List;

public class EpsExpenseView {
    /**
     * Private and unannotated, so under Gson's default naming the JSON keys equal the field names;
     * each starts at 0.0.
     */
    private double end_value = 0.0;
    private double during_value = 0.0;
    private double start_value = 0.0;

    /**
     * Starts as an empty ArrayList, so getExpense_list returns a list, not null, unless
     * setExpense_list was given null.
     */
    private List<EpsExpense> expense_list = new ArrayList<>();

    public EpsExpenseView() {
    }

    public double getEnd_value() {
        return end_value;
    }

    public void setEnd_value(double end_value) {
        this.end_value = end_value;
    }

    public double getDuring_value() {
        return during_value;
    }

    public void setDuring_value(double during_value) {
        this.during_value = during_value;
    }

    public double getStart_value() {
        return start_value;
    }

    public void setStart_value(double start_value) {
        this.start_value = start_value;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this object.
     */
    public List<EpsExpense> getExpense_list() {
        return expense_list;
    }

    public void setExpense_list(List<EpsExpense> expense_list) {
        this.expense_list = expense_list;
    }
}
