/*
 * Gson model of a comment with its author, avatar, content, counts and a date string. The client
 * id, user id and counts are Integer, so a missing or null JSON value stays null rather than 0.
 * Only id is a primitive and reads 0 when absent, so check the others for null before unboxing.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("id")
    public int id;
    @SerializedName("client_id")
    public Integer clientId;
    @SerializedName("author_name")
    public String author_name;
    @SerializedName("user_id")
    public Integer userId;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("content")
    public String content;
    @SerializedName("comment_count")
    public Integer comment_count;
    @SerializedName("like_count")
    public Integer like_count;
    @SerializedName("date")
    public String date;
}
