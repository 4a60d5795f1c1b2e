/*
 * Link attachment of rich content mapped from the JSON keys ref, text and src, each with a getter
 * and setter. Keys missing from the JSON leave the matching field null.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtUrl implements Serializable {

    @SerializedName("ref")
    private String mRefUrl;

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
