/*
 * Declares the account operations that AccountManager forwards to; an implementation is passed in
 * through AccountManager.init. Listener registration comes from ListenerManager, whose methods
 * AccountManager overrides as registerListener, unRegisterListener and clearAllListener.
 */
package com.quavivik.hsibusiness.account;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsinterface.base.ListenerManager;

public interface AccountService extends ListenerManager<AccountListener> {
    Boolean isLogin();

    Boolean isLoggedIn(boolean includeGuest);

    Boolean isTrial();

    Boolean isPhoneBound();

    void logout();

    void startRegister(Context context, RegisterOption registerOption);

    void loginFrom(Activity activity, String mode);

    void loginWithCallback(Context activity, AccountCallback callback);

    void setUserInfoListener(UserInfoCallback callback);

    void refreshUserInfo();

    void setActionListener(ActionCallback callback);

    void initAccount(Context context);

    void initWithConfig(Context context, AccountConfig globalConfig);

    void initAndLogin(Context context, AccountConfig config);

    void startBind(Context context);

    void showUserCenter(Context context);

    boolean checkLogin(Context context, boolean forceLogin);

    /**
     * Same as checkLogin plus a withRedirect flag; AccountManager also exposes it as a
     * three-argument checkLogin.
     */
    boolean checkLoginWithRedirect(Context context, boolean forceLogin, boolean withRedirect);
}
