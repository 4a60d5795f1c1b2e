/*
 * Upload entry whose constructor marks its type as audio rather than image.
 */
package com.quavivik.comment.input.model;

public class AudioItem extends UploadData{

    public AudioItem() {
        type = UploadData.TYPE_AUDIO;
    }
}
