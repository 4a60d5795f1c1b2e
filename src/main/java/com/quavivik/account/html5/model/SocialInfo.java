/*
 * A Gson-mapped holder for a social platform's authorization data. Each field maps to the
 * snake_case JSON key in its annotation, so renaming a field keeps the JSON the same, while
 * changing an annotation changes it.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

public class SocialInfo
{
    /**
     * Every field is a String and stays null when its key is absent from the JSON.
     */
    @SerializedName("platform")
    private String mPlatform;
    @SerializedName("open_id")
    private String mOpenID;
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("refresh_token")
    private String mRefreshToken;
    @SerializedName("union_id")
    private String mUnionID;
    /**
     * expire_in is kept as a string, so nothing is parsed numerically when the JSON is read. Gson
     * reads a JSON number into this field as its text.
     */
    @SerializedName("expire_in")
    private String mExpireIn;
    @SerializedName("app_id")
    private String mAppID;


    public String getPlatform()
    {
        return mPlatform;
    }

    public void setPlatform(String platform)
    {
        mPlatform = platform;
    }

    public String getOpenID()
    {
        return mOpenID;
    }

    public void setOpenID(String openID)
    {
        mOpenID = openID;
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken)
    {
        mAccessToken = accessToken;
    }

    public String getRefreshToken()
    {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        mRefreshToken = refreshToken;
    }

    public String getUnionID()
    {
        return mUnionID;
    }

    public void setUnionID(String unionID)
    {
        mUnionID = unionID;
    }

    public String getExpireIn()
    {
        return mExpireIn;
    }

    public void setExpireIn(String expireIn)
    {
        mExpireIn = expireIn;
    }

    public String getAppID()
    {
        return mAppID;
    }

    public void setAppID(String appID)
    {
        mAppID = appID;
    }
}
