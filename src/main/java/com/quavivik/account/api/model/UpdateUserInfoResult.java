package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * The answer to a user-info update: whether the new user name was taken.
 */
public class UpdateUserInfoResult extends BaseAccountModel {

    @SerializedName("data")
    private Data mData;

    public boolean isUpdateUserNameSuccess() {
        return mData != null && mData.userNameUpdated;
    }

    static class Data implements java.io.Serializable {
        @SerializedName("user_name_updated")
        boolean userNameUpdated;
    }
}
