/*
 * Plain Serializable holder with a getter and setter per field; no field is checked or defaulted,
 * so any field may be null or zero when the payload leaves it out.
 */
package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;
import java.util.List;

/**
 * CMS data of a listening subtask: the audio, its duration in milliseconds, the text lines and the
 * album page's introduction, image and language.
 */
public class ListeningCmsData implements Serializable {
    private List<ContentEntity> content;
    /**
     * AudioCacheTask resolves the downloaded audio file from this URL and skips its check when the
     * URL is null.
     */
    private String audioUrl;
    /**
     * Zero when absent, since an int cannot be null.
     */
    private int duration;
    private String introduction;
    private String imageUrl;
    private String lang;

    public List<ContentEntity> getContent() {
        return content;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
