package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission module; packageName is the simple class name of the screen it guards, function
 * names a submodule, and module_list holds the submodules (empty, never null, when the JSON has
 * none).
 */
public class MdPermission {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("allow")
    public boolean allow;
    @SerializedName("function")
    public String function;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("module_list")
    public List<MdPermission> module_list = new ArrayList<>();
}
