package com.quavivik.hsibusiness.account;

/**
 * Told how a registration started by AccountManager.startRegister ends.
 */
public interface RegisterCallback {
    void onRegisterSuccess(UserInfo userInfo);

    void onRegisterFailure(String message);
}
