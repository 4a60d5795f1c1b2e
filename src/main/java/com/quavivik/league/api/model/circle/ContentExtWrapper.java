/*
 * Groups rich-content attachments by kind, with each JSON key (img, audio, emotion, url, reply)
 * mapping to its own list. Every list starts empty, so a key missing from the JSON still yields an
 * empty list. The getters return the live lists, not copies.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentExtWrapper implements Serializable {

    @SerializedName("img")
    private List<ContentExtImage> mImages = new ArrayList<ContentExtImage>();

    @SerializedName("audio")
    private List<ContentExtAudio> mAudios = new ArrayList<ContentExtAudio>();

    /**
     * Emotion entries share the image shape, since ContentExtEmotion extends ContentExtImage.
     */
    @SerializedName("emotion")
    private List<ContentExtEmotion> mEmotions = new ArrayList<ContentExtEmotion>();

    @SerializedName("url")
    private List<ContentExtUrl> mUrls = new ArrayList<ContentExtUrl>();
    @SerializedName("reply")
    private List<ContentExtReply> mReplies = new ArrayList<ContentExtReply>();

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
