/*
 * Told when an account action starts and when it finishes.
 */
package com.quavivik.hsibusiness.account;

public interface ActionCallback {
    void onStart();
    void onFinish();
}
