/*
 * Serializable user profile mapped from JSON keys such as ID, name, nickName and avatarUrl, with a
 * plain getter and setter per field. Serialization relies on every field type being serializable,
 * including the nested CircleLevel.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseCircleUserInfo implements Serializable {

    @SerializedName("ID")
    private long mId;

    @SerializedName("name")
    private String mName;

    /**
     * mLevel is a plain int from "level", separate from the CircleLevel object under
     * "circleLevel"; nothing here keeps the two in step.
     */
    @SerializedName("level")
    private int mLevel;

    /**
     * A double here, while CircleStatus reads the same "amount" key as an int.
     */
    @SerializedName("amount")
    private double mAmount;

    @SerializedName("avatarUrl")
    private String mAvatarUrl;

    @SerializedName("nickName")
    private String mNickName;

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
