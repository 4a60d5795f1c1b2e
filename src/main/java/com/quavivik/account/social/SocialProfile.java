/*
 * A plain bean for a social profile, holding authorization fields such as token and ids plus
 * profile fields such as nickname, avatar and location. Each field has a getter and setter, with
 * no checks.
 */
package com.quavivik.account.social;

public class SocialProfile
{
    /**
     * platform is stored as an int, like SocialLoginInfo.platform; it and status read 0 when never
     * set.
     */
    private int platform;
    private String accessToken;
    private int status;
    private String openId;
    /**
     * expireIn is a string, like expiresIn in SocialLoginInfo, so nothing here parses or checks
     * the expiry.
     */
    private String expireIn;
    private String refreshToken;
    private String unionId;
    private String appId;

    /**
     * The profile fields from here on are all strings and stay null until set.
     */
    private String nickname;
    private String avatarUrl;
    // 性别
    private String gender;
    //所在城市
    private String city;
    //所在省份
    private String province;
    //所在国家
    private String country;
    //邮箱
    private String email;
    //手机号
    private String phone;
    //生日
    private String birthday;
    //个性签名，个人介绍
    private String signature;

    public int getPlatform()
    {
        return platform;
    }

    /**
     * Setters store values as given; no range or format is enforced for any field.
     */
    public void setPlatform(int platform)
    {
        this.platform = platform;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * This class gives status no defined values, and any int is accepted.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getOpenId()
    {
        return openId;
    }

    public void setOpenId(String openId)
    {
        this.openId = openId;
    }

    public String getExpireIn()
    {
        return expireIn;
    }

    public void setExpireIn(String expireIn)
    {
        this.expireIn = expireIn;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public String getUnionId()
    {
        return unionId;
    }

    public void setUnionId(String unionId)
    {
        this.unionId = unionId;
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getProvince()
    {
        return province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }
}
