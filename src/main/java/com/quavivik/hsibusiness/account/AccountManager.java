/*
 * Offers one process-wide AccountManager that forwards every account call to an AccountService and
 * every user-data call to an AccountInfoProvider, both supplied by init. Nothing is handled here
 * beyond the forwarding, so init must run before any other instance call, or the null delegate
 * throws NullPointerException. The static helpers and the alias methods at the end all lead back
 * to the same delegates.
 */
package com.quavivik.hsibusiness.account;

import android.app.Activity;
import android.content.Context;

public class AccountManager implements AccountService, AccountInfoProvider {

    @SuppressWarnings("all")
    public static final AccountManager INSTANCE = new AccountManager();

    /** INSTANCE under the name many callers use. */
    public static final AccountManager LoginChecker = INSTANCE;

    /**
     * Whether a first-run account sync is running (the home screen waits for INIT_SYNC_COMPLETE
     * while it is). No such sync is started in this app, so this is always false.
     */
    public static boolean isSyncing() {
        return false;
    }

    /** isLoggedIn(includeGuest) on INSTANCE: with false, a guest is not signed in. */
    public static Boolean isLogin(boolean includeGuest) {
        // The service's Boolean is passed through unchanged, so this returns null if the service
        // does.
        return INSTANCE.isLoggedIn(includeGuest);
    }

    @Deprecated
    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private AccountService service;

    private AccountInfoProvider infoProvider;

    private AccountManager() {
    }

    /**
     * Calling it again replaces both delegates; later calls go to the new ones.
     */
    public void init(AccountService service, AccountInfoProvider infoProvider) {
        this.service = service;
        this.infoProvider = infoProvider;
    }

    @Override
    public Boolean isLogin() {
        return service.isLogin();
    }

    @Override
    public Boolean isLoggedIn(boolean includeGuest) {
        return service.isLoggedIn(includeGuest);
    }

    @Override
    public Boolean isTrial() {
        return service.isTrial();
    }

    @Override
    public Boolean isPhoneBound() {
        return service.isPhoneBound();
    }

    @Override
    public void logout() {
        // Logout runs entirely in the service; this class notifies no listener itself.
        service.logout();
    }

    @Override
    public boolean checkLogin(Context context, boolean isPhone) {
        return service.checkLogin(context, isPhone);
    }

    @Override
    public boolean checkLoginWithRedirect(Context context, boolean isPhone, boolean redirect) {
        return service.checkLoginWithRedirect(context, isPhone, redirect);
    }

    /** checkLoginWithRedirect under the name (and argument list) most callers use. */
    public boolean checkLogin(Context context, boolean isPhone, boolean redirect) {
        // isPhone is handed on as the service's forceLogin argument, and redirect as withRedirect.
        return checkLoginWithRedirect(context, isPhone, redirect);
    }

    @Override
    public void initAccount(Context context) {
        service.initAccount(context);
    }

    @Override
    public void initWithConfig(Context context, AccountConfig globalConfig) {
        service.initWithConfig(context, globalConfig);
    }

    @Override
    public void showUserCenter(Context context) {
        service.showUserCenter(context);
    }

    @Override
    public void initAndLogin(Context context, AccountConfig config) {
        service.initAndLogin(context, config);
    }

    @Override
    public void startBind(Context context) {
        service.startBind(context);
    }

    @Override
    public void startRegister(Context context, RegisterOption registerOption) {
        service.startRegister(context, registerOption);
    }

    @Override
    public void loginFrom(Activity activity, String mode) {
        service.loginFrom(activity, mode);
    }

    @Override
    public void loginWithCallback(Context activity, AccountCallback callback) {
        service.loginWithCallback(activity, callback);
    }

    @Override
    public void setUserInfoListener(UserInfoCallback callback) {
        service.setUserInfoListener(callback);
    }

    @Override
    public void refreshUserInfo() {
        service.refreshUserInfo();
    }

    @Override
    public void setActionListener(ActionCallback callback) {
        service.setActionListener(callback);
    }

    @Override
    public String getToken() {
        // User data comes from infoProvider, not service, so the two delegates may be separate
        // objects.
        return infoProvider.getToken();
    }

    @Override
    public Long getUserId() {
        return infoProvider.getUserId();
    }

    @Override
    public String getUserName() {
        return infoProvider.getUserName();
    }

    @Override
    public UserInfo getUserInfo() {
        return infoProvider.getUserInfo();
    }

    @Override
    public void registerListener(AccountListener action) {
        // Listener calls go to the service, whose ListenerManager contract supplies these three
        // methods.
        service.registerListener(action);
    }

    @Override
    public void unRegisterListener(AccountListener action) {
        service.unRegisterListener(action);
    }

    @Override
    public void clearAllListener() {
        service.clearAllListener();
    }

    // The members below are the ones above under the names their callers use.

    public boolean isLoggedIn() {
        // Unboxes the service's Boolean, so a null answer throws NullPointerException here.
        return isLogin();
    }

    public String getUserToken() {
        return getToken();
    }

    public String getAccessToken() {
        // Throws NullPointerException when the provider returns no UserInfo.
        return getUserInfo().getAccessToken();
    }

    public void addListener(AccountListener listener) {
        registerListener(listener);
    }

    public void removeListener(AccountListener listener) {
        unRegisterListener(listener);
    }
}
