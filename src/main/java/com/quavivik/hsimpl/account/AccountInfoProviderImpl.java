/*
 * Exposes the current account from AccountManager as the business-layer UserInfo, copying it field
 * by field into a new object on each request. The token, user id and user name getters each fetch
 * and copy afresh. They therefore reflect AccountManager's state at the moment of the call, and no
 * two calls share an instance.
 */
package com.quavivik.hsimpl.account;

import com.quavivik.account.AccountManager;
import com.quavivik.hsibusiness.account.AccountInfoProvider;
import com.quavivik.hsibusiness.account.UserInfo;

/**
 * Desc : 用户信息提供者的实现
 */
public class AccountInfoProviderImpl implements AccountInfoProvider {

    /**
     * A null account yields an empty UserInfo rather than null, so the getters below can chain on
     * getUserInfo() without a null check.
     */
    private UserInfo toUserInfo(com.quavivik.account.api.model.UserInfo userInfo) {
        UserInfo info = new UserInfo();

        if (userInfo != null) {
            info.setAccessToken(userInfo.getAccessToken());
            info.setAvatar(userInfo.getAvatar());
            info.setEmail(userInfo.getEmail());
            info.setExpireIn(userInfo.getExpireIn());
            info.setGroupId(userInfo.getGroupId());
            info.setMobile(userInfo.getMobile());
            info.setNickName(userInfo.getNickName());
            info.setSignature(userInfo.getSignature());
            info.setRefreshToken(userInfo.getRefreshToken());
            info.setStatus(userInfo.getStatus());
            info.setUionId(userInfo.getUionId());
            info.setUserId(userInfo.getUserId());
            info.setUserName(userInfo.getUserName());
        }

        return info;
    }

    @Override
    public String getToken() {
        return getUserInfo().getAccessToken();
    }

    @Override
    public Long getUserId() {
        return getUserInfo().getUserId();
    }

    @Override
    public String getUserName() {
        return getUserInfo().getUserName();
    }

    @Override
    public UserInfo getUserInfo() {
        return toUserInfo(AccountManager.getInstance().getUserInfo());
    }
}
