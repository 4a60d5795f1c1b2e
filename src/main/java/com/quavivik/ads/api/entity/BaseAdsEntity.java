/*
 * Gson model of the ads response envelope, built on the framework base model. "status" maps to the
 * code, "message" to the text, and "data" to the list of ad entities that AdsApi caches one by
 * one.
 */
package com.quavivik.ads.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

import java.util.List;

public class BaseAdsEntity extends BaseAPIModel {

    private static final long serialVersionUID = -1006154896002967388L;

    @SerializedName("status")
    private int mCode;

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int paramCode) {
        mCode = paramCode;
    }

    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String _message) {
        mMessage = _message;
    }

    @SerializedName("data")
    private List<HJAdsEntity> mHJAdsEntitys;

    public List<HJAdsEntity> getHJAdsEntitys() {
        return mHJAdsEntitys;
    }

    public void setHJAdsEntitys(List<HJAdsEntity> _HJAdsEntitys) {
        mHJAdsEntitys = _HJAdsEntitys;
    }

    /**
     * Only status 0 counts as success; a response with status 1 or -1 is treated as a failure.
     */
    @Override
    public boolean isSuccessCode(int actualCode) {
        return actualCode == 0;
    }

}
