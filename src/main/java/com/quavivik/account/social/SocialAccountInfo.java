/*
 * A plain bean for a social account's profile fields, with one getter and setter per field and no
 * validation. tags is an untyped list, so callers must know the element type they stored.
 */
package com.quavivik.account.social;

import java.util.List;

/**
 * 社交账号信息。
 */
public class SocialAccountInfo {

    /**
     * No field is checked when set; null or empty values are stored as given.
     */
    private String username;
    private String nickname;
    /**
     * level is an int, so it reads 0 when never set, while the String fields read null.
     */
    private int level;
    private String avatar;
    private String email;
    private String mobile;
    private String address;
    private String introduction;
    private String birthday;
    /**
     * getTags returns the same list reference that was set, so changes made through either
     * reference are shared.
     */
    private List<?> tags;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<?> getTags() {
        return tags;
    }

    public void setTags(List<?> tags) {
        this.tags = tags;
    }
}
