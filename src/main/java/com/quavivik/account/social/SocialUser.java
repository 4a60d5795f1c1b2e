package com.quavivik.account.social;

import com.google.gson.annotations.SerializedName;

/**
 * A Weibo user's public profile, as users/show.json answers it.
 */
public class SocialUser
{
    @SerializedName("idstr")
    private String id;

    @SerializedName("screen_name")
    private String screenName;

    @SerializedName("profile_image_url")
    private String profileImageUrl;

    @SerializedName("avatar_large")
    private String avatarLarge;

    public String getId()
    {
        return id;
    }

    public String getScreenName()
    {
        return screenName;
    }

    /**
     * The large avatar's address; the small one when the large is missing.
     */
    public String getAvatarLarge()
    {
        return avatarLarge != null && avatarLarge.length() > 0 ? avatarLarge : profileImageUrl;
    }
}
