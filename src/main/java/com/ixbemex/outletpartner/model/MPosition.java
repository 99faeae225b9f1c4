package com.ixbemex.outletpartner.model;

/**
 * Saved list position of a category or product.
 */
public class MPosition {
    private int id = 0;
    private int position = 0;

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
