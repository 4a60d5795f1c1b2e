/*
 * Holds a news item's like and favorite counts and the current user's like and favorite flags.
 * Gson fills the fields from JSON through the SerializedName keys. Any key missing from a response
 * leaves its count at 0 or its flag false. Being Serializable, the object can be put into a Bundle
 * or Intent extra.
 */
package com.quavivik.hssubtask.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新闻UGC信息：点赞、收藏数
 *
 */

public class NewsUGCInfo implements Serializable{
    /**
     * 收藏数
     */
    @SerializedName("favoriteCount")
    private int mFavoriteCount;

    /**
     * 点赞数
     */
    @SerializedName("likeCount")
    private int mLikeCount;

    /**
     * 点赞状态标志
     */
    @SerializedName("isLike")
    private boolean mIsLike;

    /**
     * 收藏状态标志
     */
    @SerializedName("isFavorite")
    private boolean mIsFavorite;

    /**
     * 获取收藏数
     *
     * @return 收藏数
     */
    public int getFavoriteCount(){
        return mFavoriteCount;
    }

    /**
     * 获取点赞数
     *
     * @return 点赞数
     */
    public int getLikeCount(){
        return mLikeCount;
    }

    /**
     * 是否点过赞
     *
     * @return true表示点过赞 false 表示没有点赞
     */
    public boolean isLike(){
        return mIsLike;
    }

    /**
     * 是否收藏过
     *
     * @return true表示收藏过 false 表示没有收藏
     */
    public boolean isFavorite(){
        return mIsFavorite;
    }

    /**
     * The setters do no checks and are independent of each other. Setting a flag does not change
     * its count, so a toggle must update both, e.g. setLike(true) together with
     * setLikeCount(getLikeCount() + 1).
     */
    public void setFavoriteCount(int favoriteCount) {
        this.mFavoriteCount = favoriteCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setLike(boolean like) {
        this.mIsLike = like;
    }

    public void setFavorite(boolean favorite) {
        this.mIsFavorite = favorite;
    }
}
