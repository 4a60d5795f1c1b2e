/*
 * Receives the outcome of a platform login; QQLoginListener and SinaLogin call one of these
 * methods for each result.
 */
package com.quavivik.account.social;

public interface SocialLoginCallback
{
    public void onSuccess(SocialLoginInfo info);

    public void onFail(String message);

    public void onCancel();
}
