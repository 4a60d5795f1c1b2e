/*
 * Serializable record of a user's standing in one circle: a membership status code, record and
 * circle IDs, a CircleLevel, an avatar URL, an amount and check-in progress. Its check-in fields
 * use the same JSON keys as CheckInResult.CheckInData.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleStatus implements Serializable {

    /**
     * Status codes 0 to 2; the no-arg constructor leaves mStatus at 0, which equals STATUS_NO_ADD.
     */
    public static final int STATUS_NO_ADD = 0;

    public static final int STATUS_ADDED = 1;

    public static final int STATUS_IN_REVIEW = 2;

    /**
     * One shared, mutable instance with status STATUS_NO_ADD and every other field at its default;
     * calling a setter on it changes it for every holder of the reference.
     */
    public static final CircleStatus NULL = new CircleStatus(STATUS_NO_ADD);

    @SerializedName("status")
    private int mStatus;

    @SerializedName("ID")
    private long mID;

    @SerializedName("circleID")
    private long mCircleID;

    @SerializedName("circleLevel")
    private CircleLevel mCircleLevel;

    @SerializedName("avatarUrl")
    private String mAvatarUrl;

    /**
     * An int here, while BaseCircleUserInfo reads "amount" as a double, so this field holds whole
     * numbers only.
     */
    @SerializedName("amount")
    private int mAmount;

    /**
     * The JSON key is "isCheckIn" with a capital I, while CircleInfo reads "isCheckin"; the two
     * are different keys.
     */
    @SerializedName("isCheckIn")
    private boolean mIsCheckIn;

    @SerializedName("signedDays")
    private int mSignedDays;

    @SerializedName("currentIndex")
    private int mCurrentIndex;

    @SerializedName("totalCheckInNumber")
    private int mTotalCheckInNumber;

    public CircleStatus() {
    }

    /**
     * Sets only the status; the NULL constant above is built with it.
     */
    public CircleStatus(int status) {
        this.mStatus = status;
    }

    public long getID() {
        return mID;
    }

    public void setID(long mID) {
        this.mID = mID;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public long getCircleID() {
        return mCircleID;
    }

    public void setCircleID(long mCircleID) {
        this.mCircleID = mCircleID;
    }

    public CircleLevel getCircleLevel() {
        return mCircleLevel;
    }

    public void setCircleLevel(CircleLevel mCircleLevel) {
        this.mCircleLevel = mCircleLevel;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public boolean isCheckIn() {
        return mIsCheckIn;
    }

    public void setCheckIn(boolean mIsCheckIn) {
        this.mIsCheckIn = mIsCheckIn;
    }

    public int getSignedDays() {
        return mSignedDays;
    }

    public void setSignedDays(int mSignedDays) {
        this.mSignedDays = mSignedDays;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int mCurrentIndex) {
        this.mCurrentIndex = mCurrentIndex;
    }

    public int getTotalCheckInNumber() {
        return mTotalCheckInNumber;
    }

    public void setTotalCheckInNumber(int mTotalCheckInNumber) {
        this.mTotalCheckInNumber = mTotalCheckInNumber;
    }
}
