package com.quavivik.account.api.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * An image captcha: the token that names it on the server, the image address (without scheme)
 * and, once loaded, the image itself.
 */
public class MaskCode {

    @SerializedName("token")
    private String mToken;
    @SerializedName("img")
    private String mImg;

    private transient Bitmap mBitmap;

    public String getToken() {
        return mToken;
    }

    public String getImg() {
        return mImg;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
