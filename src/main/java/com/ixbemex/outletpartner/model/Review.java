/*
 * Holds one review with its author, content, rating, like and comment counts, date, title and a
 * seen flag. Every field is a boxed type or String, so a key missing from the JSON leaves it null;
 * check rating, the counts and seen for null before unboxing. client_id is a String here.
 */
package com.ixbemex.outletpartner.model;

import com.google.gson.annotations.SerializedName;

public class Review {
    @SerializedName("id")
    public Integer id;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("content")
    public String content;
    @SerializedName("author_name")
    public String author_name;

    @SerializedName("rating")
    public Integer rating;

    @SerializedName("like_count")
    public Integer like_count;

    @SerializedName("comment_count")
    public Integer comment_count;

    @SerializedName("date")
    public String date;
    @SerializedName("title")
    public String title;
    @SerializedName("seen")
    public Boolean seen;

    @SerializedName("client_id")
    public String client_id;

}
