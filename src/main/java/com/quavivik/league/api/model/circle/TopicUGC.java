/*
 * Holds one topic's like and reply counts and the current user's like, favorite and reply flags,
 * which Gson fills from JSON through the serialized names. Setters overwrite values taken from a
 * response, while the increase, decrease and toggle methods change them in place after a local
 * action. Flags and counts are separate fields, so flipping the like flag leaves likeCount
 * untouched unless increaseLikeCount or decreaseLikeCount is also called.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicUGC implements Serializable {

    @SerializedName("likeCount")
    private int mLikeCount;
    @SerializedName("replyCount")
    private int mReplyCount;
    @SerializedName("isLike")
    private boolean mIsLike;
    @SerializedName("isFavorite")
    private boolean mIsFavorite;
    @SerializedName("isReply")
    private boolean mIsReply;


    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int replyCount) {
        this.mReplyCount = replyCount;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean isLike) {
        this.mIsLike = isLike;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public void setReply(boolean reply) {
        mIsReply = reply;
    }

    /**
     * Steps the count by one in place, e.g. a replyCount of 4 becomes 5; decreaseReplyCount does
     * the reverse.
     */
    public void increaseReplyCount() {
        ++mReplyCount;
    }

    public void decreaseReplyCount() {
        --mReplyCount;
    }

    public void increaseLikeCount() {
        ++mLikeCount;
    }

    public void decreaseLikeCount() {
        --mLikeCount;
    }

    public void toggleLikeState() {
        mIsLike = !mIsLike;
    }

    public void toggleFavState() {
        mIsFavorite = !mIsFavorite;
    }
}
