/*
 * Adds four activity counts from JSON (repliedCount, postTopicCount, replyCount, atCount) to the
 * inherited profile; Gson fills the inherited fields from the same JSON object.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

public class CircleBaseCircleUserInfo extends BaseCircleUserInfo {
    @SerializedName("repliedCount")
    private int mRepliedCount;

    @SerializedName("postTopicCount")
    private int mPostTopicCount;

    /**
     * replyCount and repliedCount are separate keys and separate fields; each is 0 when its key is
     * absent.
     */
    @SerializedName("replyCount")
    private int mReplyCount;

    @SerializedName("atCount")
    private int mAtCount;

    public int getRepliedCount() {
        return mRepliedCount;
    }

    public int getPostTopicCount() {
        return mPostTopicCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public int getAtCount() {
        return mAtCount;
    }

    public void setRepliedCount(int mRepliedCount) {
        this.mRepliedCount = mRepliedCount;
    }

    public void setPostTopicCount(int mPostTopicCount) {
        this.mPostTopicCount = mPostTopicCount;
    }

    public void setReplyCount(int mReplyCount) {
        this.mReplyCount = mReplyCount;
    }

    public void setAtCount(int mAtCount) {
        this.mAtCount = mAtCount;
    }
}
