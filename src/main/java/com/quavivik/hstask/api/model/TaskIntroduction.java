/*
 * Holds a task's introduction content: background text, a background image URL, a signature and a
 * background audio URL. Each is a plain string with a getter and a setter that store and return it
 * unchanged, so any of them is null until it is set.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

public class TaskIntroduction implements Serializable {
    private String backgroundText, backgroundImageUrl;
    private String signature, backgroundAudioUrl;

    public String getBackgroundText() {
        return backgroundText;
    }

    public void setBackgroundText(String backgroundText) {
        this.backgroundText = backgroundText;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBackgroundAudioUrl() {
        return backgroundAudioUrl;
    }

    public void setBackgroundAudioUrl(String backgroundAudioUrl) {
        this.backgroundAudioUrl = backgroundAudioUrl;
    }
}
