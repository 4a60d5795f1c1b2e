package com.quavivik.hsrating.model;

import java.io.Serializable;

/**
 * A tag a rater can pick ("clear voice", "useful", ...); only its id is sent back.
 */
public class RatingTag implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
