package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The social accounts bound to the user; an empty list when none is.
 */
public class ThirdPartUserInfoListResult extends BaseAccountModel {

    @SerializedName("data")
    private List<ThirdPartUserInfo> mThirdPartUserInfo;

    public List<ThirdPartUserInfo> getThirdPartUserInfo() {
        return mThirdPartUserInfo == null ? new ArrayList<ThirdPartUserInfo>() : mThirdPartUserInfo;
    }
}
