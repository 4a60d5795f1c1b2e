/*
 * Mutable holder for one comment being composed: the selected tag, a recorded voice file with its
 * duration and size, typed text, image file paths, extra text and an anonymity flag. Callers fill
 * it through setters and check isEmpty before using it.
 */
package com.quavivik.comment.input.model;

import android.text.TextUtils;

import com.quavivik.hsutils.CollectionUtils;

import java.util.ArrayList;

public class CommentInput {
    private int tagId;


    /**
     * Starts as an empty string while the other text fields start null; TextUtils.isEmpty treats
     * both alike.
     */
    private String recordVoicePath = "";
    private int voiceDuration;
    private int voiceSize;

    private String inputText;


    private ArrayList<String> imageFilePaths;

    private String extraText;
    private boolean anonymous;


    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getRecordVoicePath() {
        return recordVoicePath;
    }

    public void setRecordVoicePath(String recordVoicePath) {
        this.recordVoicePath = recordVoicePath;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public ArrayList<String> getImageFilePaths() {
        return imageFilePaths;
    }

    public void setImageFilePaths(ArrayList<String> imageFilePaths) {
        this.imageFilePaths = imageFilePaths;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public int getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(int voiceSize) {
        this.voiceSize = voiceSize;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * True only when there is no voice path, input text, image path list or extra text. The tag,
     * anonymity, duration and size are ignored, so a comment with just a tag still counts as
     * empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(recordVoicePath)
                && TextUtils.isEmpty(inputText)
                && CollectionUtils.isEmpty(imageFilePaths)
                && TextUtils.isEmpty(extraText);
    }

    @Override
    public String toString() {
        // Only the voice path, input text and image paths are printed; the remaining fields are
        // left out.
        StringBuilder sb = new StringBuilder();
        sb.append("recordVoicePath = " + recordVoicePath + " , ");
        sb.append("inputText = " + inputText + " , ");
        sb.append("imageFilePaths = " + imageFilePaths );
        return sb.toString();
    }
}
