/*
 * Gson fills the fields from the server's user JSON by their @SerializedName keys, and the setters
 * let a held copy be changed one field at a time. isGuest, isHujia and toString only read the
 * fields.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user as the account server describes it, with the tokens of the session.
 * AccountManager keeps it in the preferences as JSON; NULL stands for "no user".
 */
public class UserInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets a serialized copy read back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * NULL is one shared instance with every field at its default. Its setters still work, so a
     * change to it would be seen everywhere NULL is used.
     */
    public static final UserInfo NULL = new UserInfo();

    /**
     * A key missing from the JSON leaves its field at the Java default: 0 for the numbers, null
     * for the strings and false for the flags.
     */
    @SerializedName("user_id")
    private long mUserId;
    @SerializedName("user_name")
    private String mUserName;
    @SerializedName("nick_name")
    private String mNickName;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("avatar_timestamp")
    private String mAvatarTimeStamp;
    @SerializedName("signature")
    private String mSignature;
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("refresh_token")
    private String mRefreshToken;
    /**
     * Kept as the number the server sent, and nothing here turns it into a point in time.
     */
    @SerializedName("expire_in")
    private long mExpireIn;
    @SerializedName("group_id")
    private int mGroupId;
    @SerializedName("status")
    private int mStatus;
    /**
     * The key is "uion_id" exactly as written, and Gson fills this field only when the JSON uses
     * that spelling.
     */
    @SerializedName("uion_id")
    private String mUionId;
    @SerializedName("is_guest")
    private boolean mGuest;
    @SerializedName("is_hujia")
    private boolean mHujia;

    public long getUserId() { return mUserId; }
    public void setUserId(long userId) { mUserId = userId; }
    public String getUserName() { return mUserName; }
    public void setUserName(String userName) { mUserName = userName; }
    public String getNickName() { return mNickName; }
    public void setNickName(String nickName) { mNickName = nickName; }
    public String getEmail() { return mEmail; }
    public void setEmail(String email) { mEmail = email; }
    public String getMobile() { return mMobile; }
    public void setMobile(String mobile) { mMobile = mobile; }
    public String getAvatar() { return mAvatar; }
    public void setAvatar(String avatar) { mAvatar = avatar; }
    public String getAvatarTimeStamp() { return mAvatarTimeStamp; }
    public void setAvatarTimeStamp(String avatarTimeStamp) { mAvatarTimeStamp = avatarTimeStamp; }
    public String getSignature() { return mSignature; }
    public void setSignature(String signature) { mSignature = signature; }
    public String getAccessToken() { return mAccessToken; }
    public void setAccessToken(String accessToken) { mAccessToken = accessToken; }
    public String getRefreshToken() { return mRefreshToken; }
    public void setRefreshToken(String refreshToken) { mRefreshToken = refreshToken; }
    public long getExpireIn() { return mExpireIn; }
    public void setExpireIn(long expireIn) { mExpireIn = expireIn; }
    public int getGroupId() { return mGroupId; }
    public void setGroupId(int groupId) { mGroupId = groupId; }
    public int getStatus() { return mStatus; }
    public void setStatus(int status) { mStatus = status; }
    public String getUionId() { return mUionId; }
    public void setUionId(String uionId) { mUionId = uionId; }

    /** A trial (guest) account, made without registration. */
    public boolean isGuest() { return mGuest; }

    public boolean isHujia() { return mHujia; }

    @Override
    public String toString() {
        // Email, avatar, signature, the tokens and every id other than the user id are left out of
        // this text.
        return "UserInfo{userId=" + mUserId + ", userName=" + mUserName + ", nickName=" + mNickName
                + ", mobile=" + mMobile + ", guest=" + mGuest + "}";
    }
}
