/*
 * Gson model of one ad from the response's "data" list. It holds the ad's type code, its id, and
 * the items it displays. Because it extends BaseAdsEntity, it also carries the status, message and
 * data fields.
 */
package com.quavivik.ads.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HJAdsEntity extends BaseAdsEntity {
    /**
     * Compared against ad_type; the banner controller shows its close button only when the type
     * equals ADS_TYPE_BANNER (35).
     */
    public static final int ADS_TYPE_INNER_PAGE = 30;
    public static final int ADS_TYPE_SPLASH = 31;
    public static final int ADS_TYPE_CAROUSEL = 32;
    public static final int ADS_TYPE_SMALL_BULB = 33;
    public static final int ADS_TYPE_BIND_INSTALL = 34;
    public static final int ADS_TYPE_BANNER = 35;

    @SerializedName("ad_type")
    private int mAdsType;

    public int getAdsType() {
        return mAdsType;
    }

    public void setAdsType(int _AdsType) {
        mAdsType = _AdsType;
    }

    /**
     * Used as the cache key when AdsApi stores this entity, and reported as "ad_id" in banner
     * tracking events.
     */
    @SerializedName("ad_id")
    private int mAdsId;

    public int getAdsId() {
        return mAdsId;
    }

    public void setAdsId(int _AdsId) {
        mAdsId = _AdsId;
    }

    @SerializedName("ad_item_list")
    private List<HJAdsItem> mHJAdsItems;

    public List<HJAdsItem> getHJAdsItems() {
        return mHJAdsItems;
    }

    public void setHJAdsItems(List<HJAdsItem> _HJAdsItems) {
        mHJAdsItems = _HJAdsItems;
    }
}
