package com.quavivik.hssubtask.slide.model;

import java.io.Serializable;

/**
 * One page of a slide lesson; its content is HSMark text, parsed into the page's card.
 */
public class LessonSlide implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
