package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * The answer to a token refresh: the new access and refresh tokens and the access token's
 * lifetime in seconds.
 */
public class RefreshTokenResult extends BaseAccountModel {

    @SerializedName("data")
    private Tokens mData;

    public String getAccessToken() {
        return mData == null ? null : mData.accessToken;
    }

    public String getRefreshToken() {
        return mData == null ? null : mData.refreshToken;
    }

    public long getExpireIn() {
        return mData == null ? 0 : mData.expireIn;
    }

    static class Tokens implements java.io.Serializable {
        @SerializedName("access_token")
        String accessToken;
        @SerializedName("refresh_token")
        String refreshToken;
        @SerializedName("expire_in")
        long expireIn;
    }
}
