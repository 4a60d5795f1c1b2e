/*
 * Gson-mapped pronunciation with a numeric type, a written form and an audio URL, read by
 * SubEntry's lookups.
 */
package com.quavivik.hsview.textview.wordselect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pronounce implements Serializable {
    @SerializedName("type")
    public int mType;
    @SerializedName("value")
    public String mValue = "";
    @SerializedName("audioUrl")
    public String mAudioUrl = "";
}
