package com.quavivik.account.hjauth;

import com.google.gson.annotations.SerializedName;

/**
 * The login page's request to start an HJ OAuth authorisation: the platform and the
 * authorisation page's address.
 */
public class HJOAuthOpenInfo {

    @SerializedName("platform")
    private String platform;

    @SerializedName("url")
    private String url;

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }
}
