/*
 * Describes one audio attachment of rich content. The URL, reference and duration in seconds come
 * from JSON, while title and link are set by callers. The static factory from builds an instance
 * out of a "url,time" string. Whenever it cannot find two comma-separated parts, it uses the whole
 * string as the URL.
 */
package com.quavivik.league.api.model.circle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NumberUtils;

import java.io.Serializable;

public class ContentExtAudio implements Serializable {
    private static final String TAG = "ContentExtAudio";

    @SerializedName("ref")
    private String mRefUrl;

    @SerializedName("time")
    private int mTimeInSeconds;

    @SerializedName("src")
    private String mAudioUrl;

    //标题
    private String mTitle;

    //点击播放音频后跳转的链接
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
     * 根据带时间的音频地址路径构造一个音频对像
     * path格式如：url,time
     *
     * @param pathWithTime 带时间的地址
     * @return ContentExtAudio
     */
    public static ContentExtAudio from(String pathWithTime) {
        ContentExtAudio audio = new ContentExtAudio();
        // A null argument throws NullPointerException here; surrounding spaces are removed before
        // any check.
        String destPath = pathWithTime.trim();

        // Empty input, input without a comma and a lone comma all keep the whole string as the URL
        // and leave the time at 0.
        if (TextUtils.isEmpty(destPath) || (!destPath.contains(","))
                || (destPath.equalsIgnoreCase(","))) {
            audio.setAudioUrl(destPath);
        } else {
            Logger.log(TAG, "pathWithTime = " + destPath);
            // split drops trailing empty pieces, so "a.mp3," yields one piece and takes the next
            // branch, which keeps "a.mp3," as the URL.
            String[] subPath = destPath.split(",");
            if (CollectionUtils.isEmpty(subPath) || subPath.length < 2) {
                audio.setAudioUrl(destPath);
            } else {
                // Example: "a.mp3,30" gives the URL "a.mp3" and a time from
                // NumberUtils.toInt("30"); any pieces after the second are ignored.
                audio.setAudioUrl(subPath[0]);
                audio.setTimeInSeconds(NumberUtils.toInt(subPath[1]));
            }
        }

        return audio;
    }
}
