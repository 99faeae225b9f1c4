/*
 * Holds getters only. qty is a boxed Double starting at 0.0, and unboxing it would throw only if
 * it were null. value is kept as text, separate from the numeric qty.
 */
package com.ixbemex.outletpartner.model;

import java.io.Serializable;

/**
 * One report row; has_sub marks a row that heads sub-rows.
 */
public class PosDetailReport implements Serializable {
    private String name = "";
    private Double qty = 0.0;
    private String value = "";
    private int user_id = 0;
    private boolean has_sub = false;

    public String getName() {
        return name;
    }

    public Double getQty() {
        return qty;
    }

    public String getValue() {
        return value;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isHas_sub() {
        return has_sub;
    }
}
