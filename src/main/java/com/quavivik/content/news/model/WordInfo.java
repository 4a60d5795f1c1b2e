/*
 * Gson-mapped word entry holding an id, the word, a comment, an audio URL and a phonetic string,
 * with plain getters and setters. Several JSON keys differ from the field names, so renaming a
 * field is safe only while its SerializedName stays.
 */
package com.quavivik.content.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordInfo implements Serializable {
    @SerializedName("_id")
    private long mId;

    @SerializedName("wordName")
    private String mWord;

    @SerializedName("comment")
    private String mComment;

    @SerializedName("audioUrl")
    private String mAudioUrl;

    /**
     * Filled from the JSON key "pronounce", which is also the name of setPhonetic's parameter.
     */
    @SerializedName("pronounce")
    private String mPhonetic;

    public long getId() {
        return mId;
    }

    public String getWord() {
        return mWord;
    }

    public String getComment() {
        return mComment;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getPhonetic() {
        return mPhonetic;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setWord(String word) {
        this.mWord = word;
    }

    public void setComment(String comment) {
        this.mComment = comment;
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public void setPhonetic(String pronounce) {
        this.mPhonetic = pronounce;
    }
}
