/*
 * Holds a comment author's profile as Gson maps it from JSON, with a nested CircleLevel for the
 * author's rank. CommentInfo carries one as its user, and TopicDetailBuilder compares getId with
 * the signed-in account's id to decide whether a topic is the user's own.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseCircleUserInfo implements Serializable {
    /**
     * Read from the "ID" key as a long; TopicDetailBuilder compares it with == against the account
     * id, so both must use the same numbering.
     */
    @SerializedName("ID")
    private long   mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("nickName")
    private String mNickName;
    @SerializedName("level")
    private int    mLevel;
    @SerializedName("amount")
    private double mAmount;
    @SerializedName("avatarUrl")
    private String mAvatarUrl;
    @SerializedName("circleLevel")
    private CircleLevel mCircleLevel;
    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getLevel() {
        return mLevel;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }


    public void setId(long id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public CircleLevel getCircleLevel() {
        return mCircleLevel;
    }

    public void setCircleLevel(CircleLevel circleLevel) {
        mCircleLevel = circleLevel;
    }
}
