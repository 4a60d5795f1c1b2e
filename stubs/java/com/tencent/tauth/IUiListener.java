// A stand-in for com.tencent.tauth.IUiListener (Tencent QQ Connect SDK), which is not served here.
// Only the members the app calls: the outcome of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
