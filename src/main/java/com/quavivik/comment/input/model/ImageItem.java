/*
 * Image upload entry, typed as image, adding an image id, size, selection flag and thumbnail path.
 */
package com.quavivik.comment.input.model;

import java.io.Serializable;

public class ImageItem extends UploadData implements Serializable {

    public String imageId;
    public long size;
    public boolean isSelected = false;
    public String thumbnailPath;


    public ImageItem() {
        type = UploadData.TYPE_IMAGE;
    }
}
