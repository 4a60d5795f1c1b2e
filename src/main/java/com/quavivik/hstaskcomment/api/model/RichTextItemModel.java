/*
 * One displayable piece of a comment, in which a type tag picks text, image, audio or reply
 * marker, and RichTextView reads only the field matching that tag.
 */
package com.quavivik.hstaskcomment.api.model;

public class RichTextItemModel {

    public enum RICH_TYPE {
        IMG,
        AUDIO,
        REPLY,
        TEXT
    }

    private ContentExtAudio audio;
    private ContentExtImage image;
    /**
     * Defaults to the empty string so getText returns "" rather than null until a text is set.
     */
    private String text = "";
    /**
     * Starts null; RichTextView then hides all four of its child views and binds nothing.
     */
    private RICH_TYPE type;

    public ContentExtAudio getAudio() {
        return audio;
    }

    public void setAudio(ContentExtAudio audio) {
        this.audio = audio;
    }

    public ContentExtImage getImage() {
        return image;
    }

    public void setImage(ContentExtImage image) {
        this.image = image;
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
        return "type = " + type
                + "  text = " + text
                + "  img = " + image
                + "  audio = " + audio;
    }
}
