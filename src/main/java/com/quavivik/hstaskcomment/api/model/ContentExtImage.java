/*
 * Describes an image referenced from rich text: the marker it replaces, its width and height, and
 * its source URL. CircleDetailRichTextUtil finds it by comparing ref with the marker and writes
 * src and size into an img tag.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtImage implements Serializable {

    /**
     * Must hold the whole marker, such as "[!--IMG#0--]", because lookups compare the full marker
     * and not just its number.
     */
    @SerializedName("ref")
    private String mRefUrl;
    @SerializedName("width")
    private int    mWidth;
    @SerializedName("height")
    private int    mHeight;
    @SerializedName("src")
    private String mImageUrl;

    public String getRefUrl() {
        return mRefUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getImageUrl() {
        return mImageUrl;
    }


    public void setRefUrl(String refUrl) {
        mRefUrl = refUrl;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
