/*
 * Notified when a user logs in, changes the account, or logs out.
 */
package com.quavivik.hsibusiness.account;

public interface AccountListener {
    void onLogin(UserInfo userInfo);

    void onModifyAccount(UserInfo userInfo);

    void onLogout();
}
