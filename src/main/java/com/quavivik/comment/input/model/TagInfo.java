package com.quavivik.comment.input.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category tag a post can carry (POST /Circle/Topic/Tag): its id and its name.
 */
public class TagInfo implements Serializable {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
