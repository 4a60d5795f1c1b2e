package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One social account bound to the user: its platform number (SocialPlatform value) and its id there.
 */
public class ThirdPartUserInfo implements Serializable {

    @SerializedName("third_party")
    private int mThirdParty;
    @SerializedName("open_id")
    private String mOpenId;

    public int getThirdParty() {
        return mThirdParty;
    }
}
