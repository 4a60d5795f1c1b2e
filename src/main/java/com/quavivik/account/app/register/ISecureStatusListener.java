package com.quavivik.account.app.register;

/**
 * Hears SecureManager's flags change; each method gets the flag as now stored.
 */
public interface ISecureStatusListener {

    void onPasswordChanged(boolean changed);

    void onPayPasswordChanged(boolean set);

    void onRealNameAuthChanged(boolean auth);
}
