/*
 * Wraps the tag list of one content; a fresh instance holds an empty list, though setTags may
 * store null.
 */
package com.quavivik.hsrating.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rating tags offered for one content.
 */
public class RatingAllTags implements Serializable {
    private List<RatingTag> tags = new ArrayList<>();

    public List<RatingTag> getTags() {
        return tags;
    }

    public void setTags(List<RatingTag> tags) {
        this.tags = tags;
    }
}
