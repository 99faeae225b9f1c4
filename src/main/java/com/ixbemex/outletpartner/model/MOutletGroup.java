/*
 * Tree node for an outlet group. Each node holds an id, a type, a name, an outlet id, a parent id
 * and a list of child nodes of the same class, so groups can nest to any depth. Nothing here ties
 * outlet_group_parrent_id to the children list, so callers keep the two consistent themselves.
 */
package com.ixbemex.outletpartner.model;

import java.util.ArrayList;
import java.util.List;

public class MOutletGroup {
    private int outlet_group_id;

    private int outlet_group_type;

    private String outlet_group_name;

    private int outlet_id;

    /**
     * Plain int, 0 until set; no check links it to any node's outlet_group_id.
     */
    private int outlet_group_parrent_id;

    /**
     * Starts as an empty ArrayList, so a leaf has no children rather than null, until
     * setOutlet_groups replaces it.
     */
    private List<MOutletGroup> outlet_groups = new ArrayList<>();

    /**
     * Returns the group name, which is null until it is set.
     */
    @Override
    public String toString() {
        return outlet_group_name;
    }

    public int getOutlet_group_id() {
        return outlet_group_id;
    }

    public void setOutlet_group_id(int outlet_group_id) {
        this.outlet_group_id = outlet_group_id;
    }

    public int getOutlet_group_type() {
        return outlet_group_type;
    }

    public void setOutlet_group_type(int outlet_group_type) {
        this.outlet_group_type = outlet_group_type;
    }

    public int getOutlet_group_parrent_id() {
        return outlet_group_parrent_id;
    }

    public void setOutlet_group_parrent_id(int outlet_group_parrent_id) {
        this.outlet_group_parrent_id = outlet_group_parrent_id;
    }

    public String getOutlet_group_name() {
        return outlet_group_name;
    }

    public void setOutlet_group_name(String outlet_group_name) {
        this.outlet_group_name = outlet_group_name;
    }

    public int getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(int outlet_id) {
        this.outlet_id = outlet_id;
    }

    /**
     * Returns the stored list, so adding to it changes this node's children directly.
     */
    public List<MOutletGroup> getOutlet_groups() {
        return outlet_groups;
    }

    public void setOutlet_groups(List<MOutletGroup> outlet_groups) {
        this.outlet_groups = outlet_groups;
    }
}
