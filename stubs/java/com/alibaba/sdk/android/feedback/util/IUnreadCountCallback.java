// A stand-in for the Alibaba feedback SDK's IUnreadCountCallback (the SDK is not served here).
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String msg);
}
