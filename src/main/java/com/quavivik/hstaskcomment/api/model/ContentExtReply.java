/*
 * Holds the quoted text for a reply marker and has only getters. Its text is placed after the
 * marker when replies are explained.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtReply implements Serializable {

    @SerializedName("ref")
    private String mRefUrl;//[!--REPLY#0--]
    @SerializedName("text")
    private String mText;


    public String getRefUrl() {
        return mRefUrl;
    }

    public String getText() {
        return mText;
    }
}
