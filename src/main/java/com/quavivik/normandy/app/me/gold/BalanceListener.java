package com.quavivik.normandy.app.me.gold;

/**
 * Receives true after a balance has been stored and false when the fetch fails.
 */
public interface BalanceListener {
    public void onBalanceVisibilityChanged(boolean showBalance);
}
