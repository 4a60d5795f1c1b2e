/*
 * Gson-mapped paragraph with a numeric type from the JSON "type" key and text from "content". The
 * class is Serializable and has no other behavior.
 */
package com.quavivik.content.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParagraphInfo implements Serializable {

    public static final int TYPE_ORIGINAL = 1;
    public static final int TYPE_TRANSLATE = 2;
    public static final int TYPE_PICTURE = 3; // 图片
    public static final int TYPE_AUDIO = 4; // 音频

    /**
     * Stored as a long while the TYPE_ constants are int; comparisons such as getType() ==
     * TYPE_PICTURE still work because the int widens to long.
     */
    @SerializedName("type")
    private long mType;

    @SerializedName("content")
    private String mContent;

    public long getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }

    public void setType(long type) {
        this.mType = type;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
