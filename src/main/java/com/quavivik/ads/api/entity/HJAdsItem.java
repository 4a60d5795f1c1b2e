/*
 * Gson model of one displayable ad item: image, title, summary, fill colour, click action,
 * validity times, splash settings and display order. It implements Serializable so the banner
 * controller can store it in a slider's Bundle and read it back when that slider is clicked. Every
 * field is a plain value with a getter and setter and no checks, so missing JSON keys leave
 * numbers at 0 and strings at null.
 */
package com.quavivik.ads.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HJAdsItem implements Serializable {
    @SerializedName("ad_item_id")
    private long mAdsItemID;

    public long getAdsItemID() {
        return mAdsItemID;
    }

    public void setAdsItemID(long _AdsItemID) {
        mAdsItemID = _AdsItemID;
    }

    /**
     * Reported to the stats events as "ad_priority"; for example, order_index 2 is sent as "2".
     */
    @SerializedName("order_index")
    private int mOrderIndex;

    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int _OrderIndex) {
        mOrderIndex = _OrderIndex;
    }

    @SerializedName("fill_color")
    private String mFillColor;

    public String getFillColor() {
        return mFillColor;
    }

    public void setFillColor(String _FillColor) {
        mFillColor = _FillColor;
    }

    @SerializedName("image_url")
    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String _ImageUrl) {
        mImageUrl = _ImageUrl;
    }

    /**
     * Both times are kept as the raw strings from the response, with no parsing or checks in this
     * class.
     */
    @SerializedName("end_time")
    private String mEndTime;

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String _EndTime) {
        mEndTime = _EndTime;
    }

    @SerializedName("start_time")
    private String mStartTime;

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String _StartTime) {
        mStartTime = _StartTime;
    }

    /**
     * Passed through String.valueOf in tracking, so an item with no action URL is reported as the
     * text "null".
     */
    @SerializedName("action_url")
    private String mActionUrl;

    public String getActionUrl() {
        return mActionUrl;
    }

    public void setActionUrl(String _ActionUrl) {
        mActionUrl = _ActionUrl;
    }

    /**
     * Sent with the item to AdsManager.handleAction on a banner click, and reported as
     * "action_type" in every banner event.
     */
    @SerializedName("action_type")
    private int mActionType;

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int _ActionType) {
        mActionType = _ActionType;
    }

    @SerializedName("summary")
    private String mSummary;

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String _Summary) {
        mSummary = _Summary;
    }

    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String _Title) {
        mTitle = _Title;
    }

    @SerializedName("splash_time")
    private int mSplashTime;

    public int getSplashTime() {
        return mSplashTime;
    }

    public void setSplashTime(int _SplashTime) {
        mSplashTime = _SplashTime;
    }

    @SerializedName("app_identifier")
    private String mAppIdentifier;

    public String getAppIdentifier() {
        return mAppIdentifier;
    }

    public void setAppIdentifier(String _AppIdentifier) {
        mAppIdentifier = _AppIdentifier;
    }

    @SerializedName("splash_type")
    private int mSplashType;

    public int getSplashType() {
        return mSplashType;
    }

    public void setSplashType(int _SplashType) {
        mSplashType = _SplashType;
    }

}
