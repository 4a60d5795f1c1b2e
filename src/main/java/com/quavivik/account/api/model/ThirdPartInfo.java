package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdk;

/**
 * The names the login page uses for the social platforms ("qq", "wechat", "weibo") and their
 * SocialPlatform numbers and app ids.
 */
public class ThirdPartInfo {

    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String WEIBO = "weibo";

    /**
     * The page's name of a platform number; "" for any other number.
     */
    public static String getPlatformName(int platform) {
        switch (SocialPlatform.valueOf(platform)) {
            case PLATFORM_QQ:
                return QQ;
            case PLATFORM_WEIXIN:
                return WECHAT;
            case PLATFORM_SINA:
                return WEIBO;
            default:
                return "";
        }
    }

    /**
     * The platform number of a page's name; PLATFORM_NULL's for any other name.
     */
    public static int getValue(String platformName) {
        if (QQ.equals(platformName)) {
            return SocialPlatform.PLATFORM_QQ.getValue();
        } else if (WECHAT.equals(platformName)) {
            return SocialPlatform.PLATFORM_WEIXIN.getValue();
        } else if (WEIBO.equals(platformName)) {
            return SocialPlatform.PLATFORM_SINA.getValue();
        }
        return SocialPlatform.PLATFORM_NULL.getValue();
    }

    /**
     * The app's id (key) on the platform, as SocialSdk holds it; "" where none is set.
     */
    public static String getAppID(Context context, int platform) {
        switch (SocialPlatform.valueOf(platform)) {
            case PLATFORM_QQ:
                return SocialSdk.getQQAppId(context);
            case PLATFORM_WEIXIN:
                return SocialSdk.getWXAppId();
            case PLATFORM_SINA:
                return SocialSdk.getWeiboAppKey();
            default:
                return "";
        }
    }
}
