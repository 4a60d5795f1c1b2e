/*
 * Adapts the hsibusiness AccountManager singleton and the account module's AccountManager to the
 * browser's BrowserController interface, and relays login and logout events to LoginStateManager.
 * The constructor registers the bridge as an AccountListener, so onLogin and onLogout are relayed
 * from then on. Token and login-state queries read the hsibusiness singleton, while account name
 * and logout go to the account module's singleton. Cookie sync sends an asynchronous
 * getClubAuthCookie request with the current token and passes the returned cookie name, value and
 * domains to the SyncCallback.
 */
package com.quavivik.normandy.di;

import android.content.Context;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.ClubAuthCookieResult;
import com.quavivik.browser.LoginStateManager;
import com.quavivik.browser.action.BrowserController;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.ActionCallback;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;

import java.util.List;

public class AccountBridge implements BrowserController, AccountListener {

    /**
     * Registration happens here, so the listener callbacks at the end of the class can fire as
     * soon as a bridge is constructed.
     */
    public AccountBridge() {
        AccountManager.INSTANCE.addListener(this);
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        AccountManager.INSTANCE.setActionListener(new ActionCallback() {
            @Override
            public void onStart() {
                callback.onSuccess();
            }

            @Override
            public void onFinish() {
                callback.onFailure();
            }
        });
    }

    @Override
    public void logout() {
        // The fully qualified name selects com.quavivik.account.AccountManager, not the imported
        // hsibusiness AccountManager.
        com.quavivik.account.AccountManager.getInstance().disableTrial();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.INSTANCE.isLoggedIn(false);
    }

    @Override
    public void setSyncCallback(final SyncCallback syncCallback) {
        // The token is read once, when the request is sent; the SyncCallback is answered later
        // from whichever of the two callbacks below runs.
        AccountAPI.getClubAuthCookie(AccountManager.INSTANCE.getToken(), new HJAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData volleyRequest, int errorCode) {
                // Both callbacks cast the returned request object to ClubAuthCookieResult, so a
                // request of any other type fails with a ClassCastException before the
                // SyncCallback is reached.
                return handleFailure((ClubAuthCookieResult) volleyRequest, errorCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData volleyRequest, int resultcode) {
                handleSuccess((ClubAuthCookieResult) volleyRequest, resultcode);
            }

            public void handleSuccess(ClubAuthCookieResult absRequestData, int resultcode) {
                // Each value calls getCookieInfo() again, so a null cookie info throws before
                // onSuccess is called.
                String cookieName = absRequestData.getCookieInfo().getCookieName();
                String cookieValue = absRequestData.getCookieInfo().getCookieValue();
                List<String> cookieDomains = absRequestData.getCookieInfo().getCookieDomains();
                syncCallback.onSuccess(cookieName, cookieValue, cookieDomains);
            }

            public boolean handleFailure(ClubAuthCookieResult absRequestResult, int errorCode) {
                // Reports the result's own getCode() rather than the errorCode argument, then
                // returns whatever HJAPICallback's default failure handling returns.
                syncCallback.onError(absRequestResult.getCode());
                return super.onRequestFail(absRequestResult, errorCode);
            }
        });
    }

    @Override
    public String getToken() {
        return AccountManager.INSTANCE.getToken();
    }

    @Override
    public String getAccountName() {
        return com.quavivik.account.AccountManager.getInstance().getUserName();
    }

    @Override
    public int getLoginType() {
        return 50000;
    }

    @Override
    public void clearSession(Context context) {
        // The context argument is not used; the session is cleared through the hsibusiness
        // singleton.
        AccountManager.INSTANCE.logout();
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // The UserInfo is not read; LoginStateManager is only told that a login happened.
        LoginStateManager.getInstance().notifyLogin();
    }

    @Override
    public void onLogout() {
        LoginStateManager.getInstance().notifyLogout();
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }
}
