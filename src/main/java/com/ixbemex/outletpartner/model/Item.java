/*
 * Plain holder of an id, a name and an enabled flag, with no Gson annotations.
 */
package com.ixbemex.outletpartner.model;

public class Item {
    public int id;
    public String name;
    public boolean is_enabled;
}
