/*
 * Pairs a photo's server id and url with a local Uri.
 */
package com.ixbemex.outletpartner.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("url")
    public String url;

    public Uri local;

    /**
     * A new Photo starts with id 0.
     */
    public Photo() {
        id = 0;
    }

    /**
     * Returns the id as text; for example, id 42 gives "42" and a new Photo gives "0".
     */
    public String toString() {
        return Integer.toString(id);
    }
}
