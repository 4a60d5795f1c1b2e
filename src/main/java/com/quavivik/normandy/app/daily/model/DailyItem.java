/*
 * Plain data holder for one day's sentence: seven String fields, each with a getter that returns
 * it as stored and a setter that replaces it, with no checks or defaults, so any field reads null
 * until set.
 */
package com.quavivik.normandy.app.daily.model;

import java.io.Serializable;

/**
 * One day's sentence from the default host's /sentence: title, sentence and its translation, an
 * optional comment, the reading's audio, the cover picture and the share link.
 */
public class DailyItem implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or renaming a field makes copies serialized before the change fail to deserialize.
     */
    private String title;
    private String sentence;
    private String translate;
    private String comment;
    private String audioPath;
    private String coverImageUrl;
    private String shareLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
