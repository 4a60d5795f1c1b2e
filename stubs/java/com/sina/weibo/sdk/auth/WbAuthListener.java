// A stand-in for com.sina.weibo.sdk.auth.WbAuthListener (Sina Weibo SDK 4.x), which is not served here.
// The outcome of a Weibo SSO authorisation.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
