package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

import java.io.Serializable;
import java.util.List;

/**
 * The club-auth cookie the server issues for an access token: its name, value and the domains
 * the web views set it on.
 */
public class ClubAuthCookieResult extends BaseAccountModel {

    @SerializedName("data")
    private CookieInfo mCookieInfo;

    public CookieInfo getCookieInfo() {
        return mCookieInfo;
    }

    public static class CookieInfo implements Serializable {
        @SerializedName("cookie_name")
        private String mCookieName;
        @SerializedName("cookie_value")
        private String mCookieValue;
        @SerializedName("cookie_domains")
        private List<String> mCookieDomains;

        public String getCookieName() {
            return mCookieName;
        }

        public String getCookieValue() {
            return mCookieValue;
        }

        public List<String> getCookieDomains() {
            return mCookieDomains;
        }
    }
}
