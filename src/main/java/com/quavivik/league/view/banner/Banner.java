/*
 * Holds one serializable banner entry: an image URL, a link URL, a topic ID and a source ID. Each
 * value is read and written through a plain getter and setter pair.
 */
package com.quavivik.league.view.banner;

import java.io.Serializable;

public class Banner implements Serializable {
    private String mImageUrl;
    private String mLinkUrl;
    private long mTopicID;
    /**
     * Starts at 0 when never set; the topic ID likewise defaults to 0 as an unset long.
     */
    private int mSourceID = 0;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String remoteImageUrl) {
        this.mImageUrl = remoteImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String openUrl) {
        this.mLinkUrl = openUrl;
    }

    public long getTopicID() {
        return mTopicID;
    }

    public void setTopicID(long topicID) {
        this.mTopicID = topicID;
    }

    public int getSourceID() {
        return mSourceID;
    }

    public void setSourceID(int sourceID) {
        this.mSourceID = sourceID;
    }
}
