/*
 * Reply attachment holding the JSON ref and text values; with no setters, its values come only
 * from deserialization.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtReply implements Serializable {
    @SerializedName("ref")
    private String mRefUrl;

    @SerializedName("text")
    private String mText;

    public String getRefUrl() {
        return mRefUrl;
    }

    public String getText() {
        return mText;
    }
}
