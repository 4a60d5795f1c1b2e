package com.quavivik.league.api.model.circle;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * User fields bound to the keys in their annotations. Subclasses add per-user counts on top.
 */
public class BaseCircleUserInfo implements Serializable {

    @c(a = "ID")
    private long mId;

    @c(a = "name")
    private String mName;

    @c(a = "level")
    private int mLevel;

    /**
     * Held as a double here, while CircleStatus keeps its "amount" as an int.
     */
    @c(a = "amount")
    private double mAmount;

    @c(a = "avatarUrl")
    private String mAvatarUrl;

    @c(a = "nickName")
    private String mNickName;

    /**
     * No default object is created, so getCircleLevel returns null until one is set.
     */
    @c(a = "circleLevel")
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

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }

    public void setAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public CircleLevel getCircleLevel() {
        return mCircleLevel;
    }

    public void setCircleLevel(CircleLevel mCircleLevel) {
        this.mCircleLevel = mCircleLevel;
    }
}
