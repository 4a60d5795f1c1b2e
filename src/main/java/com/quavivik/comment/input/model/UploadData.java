/*
 * Base for upload entries, holding a type code plus online, original and compressed paths. A plain
 * instance keeps type 0, which isAudio reports as audio.
 */
package com.quavivik.comment.input.model;

import java.io.Serializable;

public class UploadData implements Serializable {

    public int type;
    public String onlineUrl;
    public String originPath;
    public String compressPath;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 0;

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }
}
