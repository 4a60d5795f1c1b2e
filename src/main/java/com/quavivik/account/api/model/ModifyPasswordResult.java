package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * The answer to a password change: the session's new access and refresh tokens.
 */
public class ModifyPasswordResult extends BaseAccountModel {

    @SerializedName("data")
    private RefreshTokenResult.Tokens mData;

    public String getAccessToken() {
        return mData == null ? null : mData.accessToken;
    }

    public String getRefreshToken() {
        return mData == null ? null : mData.refreshToken;
    }
}
