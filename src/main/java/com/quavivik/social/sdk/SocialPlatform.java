package com.quavivik.social.sdk;

/**
 * The sign-in and share platforms, with the numbers the account server knows them by
 * (Weibo is 1001, as WeiboAuthHelper sends it). PLATFORM_NULL stands for any other number.
 */
public enum SocialPlatform
{
    PLATFORM_QQ(1000),
    PLATFORM_SINA(1001),
    PLATFORM_WEIXIN(1002),
    PLATFORM_NULL(0);

    private final int mValue;

    SocialPlatform(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    /**
     * The platform with this number; PLATFORM_NULL when none has it.
     */
    public static SocialPlatform valueOf(int value)
    {
        for (SocialPlatform platform : values())
        {
            if (platform.mValue == value)
            {
                return platform;
            }
        }
        return PLATFORM_NULL;
    }
}
