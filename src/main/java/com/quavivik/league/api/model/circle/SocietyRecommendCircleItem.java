/*
 * Serializable record of one recommended circle, read from JSON and exposed through a getter and
 * setter for each field. It only stores values: nothing is validated, converted or given a
 * default, so absent keys leave 0, false or null. Dates and tags arrive as strings and pass
 * through unchanged.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocietyRecommendCircleItem implements Serializable {

    /**
     * The only long ID in this record; proprieterID is an int, so the two IDs have different
     * ranges.
     */
    @SerializedName("longLeagueID")
    private long mLongLeagueID;
    @SerializedName("leagueName")
    private String mLeagueName;
    @SerializedName("summary")
    private String mSummary;
    @SerializedName("category")
    private int mCategory;
    /**
     * Kept as one string, not a list, so any splitting into separate tags is left to callers.
     */
    @SerializedName("tags")
    private String mTags;

    /**
     * Separate from imgUrl; the two image addresses are independent fields and are never derived
     * from each other.
     */
    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("proprieterID")
    private int mProprieterID;

    @SerializedName("proprieterName")
    private String mProprieterName;

    @SerializedName("tel")
    private String mTel;

    /**
     * Stored as given; nothing here compares it with highLimit or keeps the two consistent.
     */
    @SerializedName("userCount")
    private int mUserCount;

    /**
     * Read through isRecommend() but written through setIsRecommend(), so the getter and setter
     * names do not match.
     */
    @SerializedName("isRecommend")
    private boolean mIsRecommend;

    @SerializedName("leagueType")
    private int mLeagueType;

    @SerializedName("highLimit")
    private int mHighLimit;

    @SerializedName("imgUrl")
    private String mImgUrl;

    @SerializedName("topicCount")
    private int mTopicCount;

    /**
     * Both date fields stay as raw strings, so any format the server sends passes through, and
     * parsing is up to callers.
     */
    @SerializedName("lastUpdateDate")
    private String mLastUpdateDate;

    @SerializedName("dateAdded")
    private String mDateAdded;

    /**
     * Null when the JSON has no alias key, so callers showing it need their own fallback, such as
     * leagueName.
     */
    @SerializedName("alias")
    private String mAlias;


    public long getLongLeagueID() {
        return mLongLeagueID;
    }

    public void setLongLeagueID(long longLeagueID) {
        mLongLeagueID = longLeagueID;
    }

    public String getLeagueName() {
        return mLeagueName;
    }

    public void setLeagueName(String leagueName) {
        mLeagueName = leagueName;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public int getProprieterID() {
        return mProprieterID;
    }

    public void setProprieterID(int proprieterID) {
        mProprieterID = proprieterID;
    }

    public String getProprieterName() {
        return mProprieterName;
    }

    public void setProprieterName(String proprieterName) {
        mProprieterName = proprieterName;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    public int getUserCount() {
        return mUserCount;
    }

    public void setUserCount(int userCount) {
        mUserCount = userCount;
    }

    /**
     * Returns false when isRecommend was absent from the JSON, the same as an explicit false.
     */
    public boolean isRecommend() {
        return mIsRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        mIsRecommend = isRecommend;
    }

    public int getLeagueType() {
        return mLeagueType;
    }

    public void setLeagueType(int leagueType) {
        mLeagueType = leagueType;
    }

    public int getHighLimit() {
        return mHighLimit;
    }

    public void setHighLimit(int highLimit) {
        mHighLimit = highLimit;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public int getTopicCount() {
        return mTopicCount;
    }

    public void setTopicCount(int topicCount) {
        mTopicCount = topicCount;
    }

    public String getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        mLastUpdateDate = lastUpdateDate;
    }

    public String getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(String dateAdded) {
        mDateAdded = dateAdded;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }
}
