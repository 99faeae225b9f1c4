package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the reply to an image upload: a success flag, the stored image id and its url.
 */
public class UploadResult {
    @SerializedName("status")
    public boolean status;
    @SerializedName("image_id")
    public int image_id;
    @SerializedName("url")
    public String url;
}
