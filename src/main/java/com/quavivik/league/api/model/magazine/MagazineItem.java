/*
 * Magazine entry mapped by Gson from JSON, with a plain getter and setter for each field. It holds
 * identifiers, name, summary, tags, cover, owner, dates, counters, a recommend flag, an editor
 * value and a card ID. Identifiers, tags and dates stay strings exactly as received, and nothing
 * here parses or validates them. Missing keys leave strings null, counts 0 and isRecommend false.
 */
package com.quavivik.league.api.model.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MagazineItem implements Serializable {

    /**
     * The magazine identifier is a String, so equality checks need equals rather than ==.
     */
    @SerializedName("longMagazineID")
    private String mLongMagazineID;
    @SerializedName("magName")
    private String mMagName;
    @SerializedName("summary")
    private String mSummary;
    /**
     * Tags are held as one string, and this class never splits it.
     */
    @SerializedName("tags")
    private String mTags;
    @SerializedName("cover")
    private String mCover;
    @SerializedName("userID")
    private String mUserID;
    @SerializedName("userName")
    private String mUserName;
    /**
     * dateAdded and lastUpdateDate keep the server's string form, and no date parsing happens
     * here.
     */
    @SerializedName("dateAdded")
    private String mDateAdded;
    @SerializedName("totalCount")
    private int mTotalCount;
    @SerializedName("subscribesCount")
    private int mSubscribesCount;
    @SerializedName("viewNum")
    private int mViewNum;
    @SerializedName("isRecommend")
    private boolean mIsRecommend;
    @SerializedName("lastUpdateDate")
    private String mLastUpdateDate;
    /**
     * The JSON key "mrespEditor" differs from the field name. Gson maps by the annotation, so
     * renaming the field is harmless, but changing the key string breaks parsing of this value.
     */
    @SerializedName("mrespEditor")
    private String mRespEditor;
    @SerializedName("cardID")
    private String mCardID;


    public String getLongMagazineID() {
        return mLongMagazineID;
    }

    public void setLongMagazineID(String longMagazineID) {
        this.mLongMagazineID = longMagazineID;
    }

    public String getMagName() {
        return mMagName;
    }

    public void setMagName(String magName) {
        this.mMagName = magName;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        this.mTags = tags;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        this.mCover = cover;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.mDateAdded = dateAdded;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    /**
     * Gson reads and writes fields directly, so accessor names such as isRecommend and
     * setIsRecommend do not affect the JSON mapping.
     */
    public boolean isRecommend() {
        return mIsRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.mIsRecommend = isRecommend;
    }

    public String getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.mLastUpdateDate = lastUpdateDate;
    }

    public String getRespEditor() {
        return mRespEditor;
    }

    public void setRespEditor(String respEditor) {
        this.mRespEditor = respEditor;
    }

    public int getSubscribesCount() {
        return mSubscribesCount;
    }

    public void setSubscribesCount(int subscribesCount) {
        this.mSubscribesCount = subscribesCount;
    }

    public int getViewNum() {
        return mViewNum;
    }

    public void setViewNum(int viewNum) {
        this.mViewNum = viewNum;
    }

    public String getCardID() {
        return mCardID;
    }

    public void setCardID(String cardID) {
        this.mCardID = cardID;
    }
}
