/*
 * Process-wide singleton that forwards every BrowserController call to a replaceable delegate. The
 * delegate starts as NO_OP, so any call before setDelegate gets logged-out defaults. The helpers
 * in this package reach the session through getInstance instead of holding an implementation
 * themselves.
 */
package com.quavivik.browser.action;

import android.content.Context;

public class BrowserControllerProxy implements BrowserController {

    private static volatile BrowserControllerProxy instance;

    private BrowserController delegate = BrowserController.NO_OP;

    private BrowserControllerProxy() {

    }

    public static BrowserControllerProxy getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (BrowserControllerProxy.class) {
                if (instance == null) {
                    instance = new BrowserControllerProxy();
                }
            }
        }
        return instance;
    }

    public void setDelegate(BrowserController delegate) {
        // Null is ignored and the previous delegate is kept, so the forwarding calls never
        // dereference a null delegate.
        if (delegate != null) {
            this.delegate = delegate;
        }
    }

    @Override
    public void setResultCallback(ResultCallback resultCallback) {
        delegate.setResultCallback(resultCallback);
    }

    @Override
    public void logout() {
        delegate.logout();
    }

    @Override
    public boolean isLoggedIn() {
        return delegate.isLoggedIn();
    }

    @Override
    public void setSyncCallback(SyncCallback callback) {
        delegate.setSyncCallback(callback);
    }

    @Override
    public String getToken() {
        return delegate.getToken();
    }

    @Override
    public String getAccountName() {
        return delegate.getAccountName();
    }
    
    @Override
    public int getLoginType() {
        return delegate.getLoginType();
    }

    @Override
    public void clearSession(Context context) {
        delegate.clearSession(context);
    }
}
