/*
 * Image attachment of rich content mapped from the JSON keys ref, width, height and src, with a
 * getter and setter for each field. ContentExtEmotion reuses this exact shape. A width or height
 * missing from the JSON reads as 0.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentExtImage implements Serializable {
    @SerializedName("ref")
    private String mRefUrl;

    @SerializedName("width")
    private int mWidth;

    @SerializedName("height")
    private int mHeight;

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
