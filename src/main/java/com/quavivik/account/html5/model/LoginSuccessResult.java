/*
 * A Gson-mapped login result passed to the web layer, holding a cookie, a platform and a password
 * as strings under the JSON keys named in each SerializedName annotation. It implements
 * BaseJSModelData so it can be used as JS bridge data.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class LoginSuccessResult implements BaseJSModelData
{
    @SerializedName("cookie")
    private String mCookie;

    @SerializedName("platform")
    private String mPlatform;

    @SerializedName("password")
    private String mPassword;

    public String getCookie()
    {
        return mCookie;
    }

    public void setCookie(String cookie)
    {
        mCookie = cookie;
    }

    public String getPlatform()
    {
        return mPlatform;
    }

    public void setPlatform(String platform)
    {
        mPlatform = platform;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }
}
