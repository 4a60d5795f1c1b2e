/*
 * Labelled group of image items with a limit; the no-argument constructor leaves images null and
 * limit 0.
 */
package com.quavivik.comment.input.model;

import java.util.List;

public class UploadGroup {

    public int limit;
    public String label;
    public List<ImageItem> images;

    public UploadGroup() {

    }

    public UploadGroup(String label, List<ImageItem> images, int limit) {
        this.limit = limit;
        this.label = label;
        this.images = images;
    }
}
