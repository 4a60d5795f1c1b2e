// A stand-in for com.sina.weibo.sdk.auth.WbConnectErrorMessage (Sina Weibo SDK 4.x), which is not served here.
// A failed authorisation's code and message.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String mErrorCode;
    private final String mErrorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "WbConnectErrorMessage{code=" + mErrorCode + ", message=" + mErrorMessage + "}";
    }
}
