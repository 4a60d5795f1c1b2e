/*
 * Holds the extra attachments of a piece of rich content, grouped by kind into five lists that
 * Gson fills from the JSON keys img, audio, emotion, url and reply.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentExtWrapper implements Serializable {

    /**
     * Each list starts empty, and the class has a no-argument constructor, so a key absent from
     * the JSON leaves an empty list rather than null.
     */
    @SerializedName("img")
    private List<ContentExtImage> mImages = new ArrayList<>();
    @SerializedName("audio")
    private List<ContentExtAudio> mAudios = new ArrayList<>();
    @SerializedName("emotion")
    private List<ContentExtEmotion> mEmotions = new ArrayList<>();
    @SerializedName("url")
    private List<ContentExtUrl> mUrls = new ArrayList<>();
    @SerializedName("reply")
    private List<ContentExtReply> mReplies = new ArrayList<>();

    /**
     * Getters return the stored list itself, so a caller that changes it changes this wrapper.
     */
    public List<ContentExtImage> getImages() {
        return mImages;
    }

    public List<ContentExtAudio> getAudios() {
        return mAudios;
    }

    public List<ContentExtEmotion> getEmotions() {
        return mEmotions;
    }

    public List<ContentExtUrl> getUrls() {
        return mUrls;
    }

    public List<ContentExtReply> getReplies() {
        return mReplies;
    }

}
