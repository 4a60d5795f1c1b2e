/*
 * Declares the account-session contract the browser code calls for login state, token, account
 * name, login type and session clearing, plus two callback interfaces for result and cookie-sync
 * outcomes. NO_OP is an inert implementation that reports logged out, a null token and name, and
 * login type 0, so callers have something to use before a real implementation is supplied.
 */
package com.quavivik.browser.action;

import android.content.Context;

import java.util.List;

public interface BrowserController {

    void setResultCallback(final ResultCallback resultCallback);

    public void logout();

    /**
     * return true if need account login flow.
     *
     */
    public boolean isLoggedIn();

    public void setSyncCallback(SyncCallback callback);


    public String getToken();

    public String getAccountName();
    
    public int getLoginType();

    public void clearSession(Context context);


    public interface ResultCallback {
        void onSuccess();
        void onFailure();
    }

    public interface SyncCallback {
        /**
         * Delivers the account cookie name and value and the domains to write it to; onError's
         * type is compared with getLoginType in CookieHelper.
         */
        void onSuccess(String accountCookieName, String accountCookieValue, List<String> domains);
        void onError(int type);
    }

    public static final BrowserController NO_OP = new BrowserController() {
        @Override
        public void logout() {
        }

        @Override
        public boolean isLoggedIn() {
            return false;
        }

        @Override
        public void setSyncCallback(SyncCallback callback) {

        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getAccountName() {
            return null;
        }

        @Override
        public int getLoginType() {
            return 0;
        }

        @Override
        public void clearSession(Context context) {
        }

        @Override
        public void setResultCallback(ResultCallback resultCallback) {
        }
    };
}
