/*
 * Plain serializable bean with no logic: each field has its own getter and setter, and nothing
 * checks or links the values, so tokens and expireIn stay exactly as last set.
 */
package com.quavivik.hsibusiness.account;

import java.io.Serializable;

/**
 * The signed-in user as the account layer reports it: ids, names, contact, tokens and state.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed at 1 so Java serialization accepts stored copies after compatible field changes;
     * changing it makes older serialized UserInfo objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so it is null until set, and unboxing getUserId() into a long in that state
     * throws NullPointerException.
     */
    private Long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String mobile;
    private String email;
    private String accessToken;
    private String refreshToken;
    /**
     * Primitive long that starts at 0, so an unset value can't be told apart from a real zero.
     */
    private long expireIn;
    private String uionId;
    private int groupId;
    private int status;
    private String signature;
    private int type;
    /**
     * Its accessors are isGuest() and setGuest(boolean), so bean-style tools see the property as
     * guest, not isGuest.
     */
    private boolean isGuest;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public long getExpireIn() { return expireIn; }
    public void setExpireIn(long expireIn) { this.expireIn = expireIn; }
    public String getUionId() { return uionId; }
    public void setUionId(String uionId) { this.uionId = uionId; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isGuest() { return isGuest; }
    public void setGuest(boolean guest) { isGuest = guest; }
}
