/*
 * Holds one recognized word's text, integer type, score and volume as read by Gson, with constants
 * naming the six type codes 0 through 5.
 */
package com.quavivik.hsibusiness.oraleval.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecognizeWord implements Serializable {
    @SerializedName("text")
    private String mText;

    /**
     * 0:非原文单词；1：丢词；2：正确的；3：缺陷的；4：沉默；5:重复
     */
    @SerializedName("type")
    private int mType;
    @SerializedName("score")
    private float mScore;
    @SerializedName("volume")
    private float mVolume;

    //0:非原文单词
    public static final int TYPE_EXTRA = 0;
    //1：丢词
    public static final int TYPE_LOST = 1;
    //2：正确的
    public static final int TYPE_CORRECT = 2;
    //3：缺陷的
    public static final int TYPE_WRONG = 3;
    //4：沉默
    public static final int TYPE_SILENCE = 4;
    //5:重复
    public static final int TYPE_REPEAT = 5;

    public String getText() {
        return mText;
    }

    /**
     * Returns the raw JSON value unchecked, so a code outside 0 to 5 passes through and matches
     * none of the TYPE_ constants.
     */
    public int getType() {
        return mType;
    }

    public float getScore() {
        return mScore;
    }

    public float getVolume() {
        return mVolume;
    }
}
