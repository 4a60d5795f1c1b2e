/*
 * Holds one piece of rich topic content, tagged by RICH_TYPE, with slots for audio, an image and
 * plain text. The class is plain getter/setter state, and no code ties the type to which slot is
 * filled.
 */
package com.quavivik.league.api.model;

import com.quavivik.league.api.model.circle.ContentExtAudio;
import com.quavivik.league.api.model.circle.ContentExtImage;

/**
 * 话题的Item数据
 */
public class RichTextItemModel {

    private RICH_TYPE type;
    private ContentExtAudio audio;
    private ContentExtImage img;
    /**
     * Defaults to an empty string, so getText returns non-null until setText(null) is called.
     * type, audio and img start as null.
     */
    private String text = "";

    public ContentExtAudio getAudio() {
        return audio;
    }

    public void setAudio(ContentExtAudio audio) {
        this.audio = audio;
    }

    public ContentExtImage getImg() {
        return img;
    }

    public void setImg(ContentExtImage img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RICH_TYPE getType() {
        return type;
    }

    public void setType(RICH_TYPE type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null slots print as the word null.
        return
                "type = " + type + "  text = " + text + "  img = " + img +
                        "  audio = " + audio;
    }

    public enum RICH_TYPE {
        IMG, AUDIO, REPLY, TEXT
    }
}
