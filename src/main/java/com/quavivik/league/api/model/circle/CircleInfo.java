/*
 * Serializable description of one circle read from JSON: identity, cover and avatar URLs, member
 * and topic counts, owner and master list, labels, board, league type and several membership
 * flags. Each field has a plain getter and setter. The list getters return the stored list itself,
 * so changes a caller makes to it show up in this object.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.league.api.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleInfo implements Serializable {

    /**
     * League type codes 0 to 2; mLeagueType defaults to 0, so a circle without "leagueType" reads
     * as LEAGUE_TYPE_NEED_APPLY.
     */
    public static final int LEAGUE_TYPE_NEED_APPLY = 0;
    public static final int LEAGUE_TYPE_PUBLIC = 1;
    public static final int LEAGUE_TYPE_PRIVATE = 2;
    @SerializedName("ID")
    private long mId;
    @SerializedName("name")
    private String mName;
    /**
     * Reads the JSON key exactly as written, "corverUrl", into the cover URL field.
     */
    @SerializedName("corverUrl")
    private String mCoverUrl;
    @SerializedName("memberCount")
    private int mMemberCount;
    /**
     * Null when "proprieter" is absent, unlike the list and board fields below, which start as
     * empty objects.
     */
    @SerializedName("proprieter")
    private ProprieterInfo mProprieter;
    @SerializedName("masterList")
    private List<MasterInfo> mMasters = new ArrayList<MasterInfo>();
    @SerializedName("summary")
    private String mSummary;
    @SerializedName("avatarUrl")
    private String mAvatarUrl;
    @SerializedName("shareLink")
    private String mShareLink;
    @SerializedName("needReview")
    private boolean mNeedReview;
    @SerializedName("topicCount")
    private int mTopicCount;
    @SerializedName("labelList")
    private List<String> mLabels = new ArrayList<String>();
    /**
     * Starts as an empty Property, so getCircleBoard returns non-null unless setCircleBoard has
     * been given null.
     */
    @SerializedName("circleBoard")
    private Property mCircleBoard = new Property();
    @SerializedName("leagueType")
    private int mLeagueType;
    /**
     * The four booleans here (isCheckin, enableCheckin, isInReview, isAdd) are independent, and
     * each is false when its key is missing.
     */
    @SerializedName("isCheckin")
    private boolean mIsCheckIn;
    @SerializedName("enableCheckin")
    private boolean mEnableCheckin;
    @SerializedName("isInReview")
    private boolean mIsInReview;
    @SerializedName("isAdd")
    private boolean mIsAdd;

    /**
     * The no-arg constructor lets Gson create the object and run the field initializers above.
     */
    public CircleInfo() {
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public ProprieterInfo getProprieter() {
        return mProprieter;
    }

    public List<MasterInfo> getMasters() {
        return mMasters;
    }

    public String getSummary() {
        return mSummary;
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

    public void setCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public void setMemberCount(int mMemberCount) {
        this.mMemberCount = mMemberCount;
    }

    public void setProprieter(ProprieterInfo mProprieter) {
        this.mProprieter = mProprieter;
    }

    /**
     * Replaces the list rather than copying into it; passing null makes getMasters return null.
     */
    public void setMasters(List<MasterInfo> mMasters) {
        this.mMasters = mMasters;
    }

    public void setSummary(String mSummary) {
        this.mSummary = mSummary;
    }

    public void setAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String mShareLink) {
        this.mShareLink = mShareLink;
    }

    public boolean isNeedReview() {
        return mNeedReview;
    }

    public void setNeedReview(boolean mNeedReview) {
        this.mNeedReview = mNeedReview;
    }

    public int getTopicCount() {
        return mTopicCount;
    }

    public void setTopicCount(int mTopicCount) {
        this.mTopicCount = mTopicCount;
    }

    public List<String> getLabels() {
        return mLabels;
    }

    /**
     * Replaces the label list the same way, so null here makes getLabels return null.
     */
    public void setLabels(List<String> mLabels) {
        this.mLabels = mLabels;
    }

    public Property getCircleBoard() {
        return mCircleBoard;
    }

    public void setCircleBoard(Property mCircleBoard) {
        this.mCircleBoard = mCircleBoard;
    }

    public int getLeagueType() {
        return mLeagueType;
    }

    public void setLeagueType(int mLeagueType) {
        this.mLeagueType = mLeagueType;
    }

    public boolean isCheckIn() {
        return mIsCheckIn;
    }

    /**
     * The accessor names drop the Is: setCheckIn and isCheckIn serve mIsCheckIn, which is read
     * from JSON "isCheckin".
     */
    public void setCheckIn(boolean mIsCheckIn) {
        this.mIsCheckIn = mIsCheckIn;
    }

    public boolean isEnableCheckin() {
        return mEnableCheckin;
    }

    public void setEnableCheckin(boolean mEnableCheckin) {
        this.mEnableCheckin = mEnableCheckin;
    }

    public boolean isInReview() {
        return mIsInReview;
    }

    public void setInReview(boolean mIsInReview) {
        this.mIsInReview = mIsInReview;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public void setAdd(boolean mIsAdd) {
        this.mIsAdd = mIsAdd;
    }

}
