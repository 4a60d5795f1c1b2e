/*
 * Holds a list of GuideTag entries; the setter stores the given list reference as is.
 */
package com.quavivik.normandy.app.guide.model;

import java.util.List;

public class GuideResult {

    public List<GuideTag> getTags() {
        return tags;
    }

    public void setTags(List<GuideTag> tags) {
        this.tags = tags;
    }

    private List<GuideTag> tags;
}
