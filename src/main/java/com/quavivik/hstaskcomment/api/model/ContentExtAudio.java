/*
 * Describes an audio attachment referenced from rich text: its marker, duration in seconds and
 * source URL, plus a title and link. The static from builds one from a stored "url,seconds" string
 * and otherwise uses the whole string as the URL.
 */
package com.quavivik.hstaskcomment.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NumberUtils;

import java.io.Serializable;

public class ContentExtAudio implements Serializable{
    private static final String TAG = "ContentExtAudio";
    @SerializedName("ref")
    private String mRefUrl;//[!--AUDIO#0--]
    @SerializedName("time")
    private int mTimeInSeconds;
    @SerializedName("src")
    private String mAudioUrl;
            private String mTitle;
            private String mLinkUrl;


    public String getRefUrl() {
        return mRefUrl;
    }

    public int getTimeInSeconds() {
        return mTimeInSeconds;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setRefUrl(String refUrl) {
        mRefUrl = refUrl;
    }

    public void setTimeInSeconds(int timeInSeconds) {
        mTimeInSeconds = timeInSeconds;
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }


    /**
     * The path must be non-null, because it is trimmed before any check.
     */
    public static ContentExtAudio from(String originalAudioPath) {
        ContentExtAudio audio = new ContentExtAudio();
        originalAudioPath = originalAudioPath.trim();
        if (TextUtils.isEmpty(originalAudioPath) || !originalAudioPath.contains(",") || originalAudioPath.equalsIgnoreCase(",")) {
            audio.setAudioUrl(originalAudioPath);
        } else {
            Logger.logWithTag(TAG, "pathWithTime = " + originalAudioPath);
            // Example: "a.mp3,15" gives URL "a.mp3" and 15 seconds, and ",15" gives an empty URL
            // with 15 seconds. "a.mp3," splits to one piece because String.split drops trailing
            // empties, so the whole "a.mp3," becomes the URL.
            String[] urlAndTime = originalAudioPath.split(",");
            if (!CollectionUtils.isEmpty(urlAndTime) && urlAndTime.length >= 2) {
                audio.setAudioUrl(urlAndTime[0]);
                audio.setTimeInSeconds(NumberUtils.toInt(urlAndTime[1]));
            } else {
                audio.setAudioUrl(originalAudioPath);
            }
        }
        return audio;
    }

}
