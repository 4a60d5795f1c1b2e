/*
 * Receives a UserInfo handed to it by the account service.
 */
package com.quavivik.hsibusiness.account;

public interface UserInfoCallback {
    void onUserInfoReceived(UserInfo userInfo);
}
