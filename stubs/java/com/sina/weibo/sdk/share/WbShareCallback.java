// A stand-in for com.sina.weibo.sdk.share.WbShareCallback (Sina Weibo SDK 4.x), which is not served here.
// The outcome of a Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
