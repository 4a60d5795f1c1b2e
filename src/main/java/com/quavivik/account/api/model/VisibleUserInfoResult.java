package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * The answer to a visible-user-info request: the user's profile under "data", with the mobile
 * number Base64-encoded.
 */
public class VisibleUserInfoResult extends BaseAccountModel {

    @SerializedName("data")
    private UserInfo mUserInfo;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
