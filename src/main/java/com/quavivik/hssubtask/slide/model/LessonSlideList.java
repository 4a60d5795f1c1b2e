/*
 * Serializable wrapper around the ordered list of lesson slides. pages stays null until it is set
 * or deserialized, so readers must handle null.
 */
package com.quavivik.hssubtask.slide.model;

import java.io.Serializable;
import java.util.List;

public class LessonSlideList implements Serializable {
    private List<LessonSlide> pages;

    public List<LessonSlide> getPages() {
        return pages;
    }

    public void setPages(List<LessonSlide> pages) {
        this.pages = pages;
    }
}
