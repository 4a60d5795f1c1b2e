/*
 * Receives the user after a finished login, or a failure message.
 */
package com.quavivik.hsibusiness.account;

public interface AccountCallback {
    void onSuccess(UserInfo userInfo);

    void onFailure(String message);
}
