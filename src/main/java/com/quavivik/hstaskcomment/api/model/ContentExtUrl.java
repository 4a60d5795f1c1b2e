/*
 * Describes a link referenced from rich text. ref is the marker it replaces, text the visible
 * label and src the target, and both are HTML-encoded when CircleDetailRichTextUtil renders them
 * as an anchor.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtUrl implements Serializable{

    @SerializedName("ref")
    private String mRefUrl;//[!--URL#0--]
    @SerializedName("text")
    private String mText;
    @SerializedName("src")
    private String mSrc;

    public String getRefUrl() {
        return mRefUrl;
    }

    public String getText() {
        return mText;
    }


    public void setRefUrl(String refUrl) {
        mRefUrl = refUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }
}
