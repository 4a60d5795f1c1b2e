package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;

/**
 * One line of a listening text: the original sentence, its time tag in the audio and its
 * translation.
 */
public class ContentEntity implements Serializable {
    private String original;
    private String timeTag;
    private String translation;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
