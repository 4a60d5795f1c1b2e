/*
 * Callback for bind and unbind results, one method per outcome, each given the platform as an int.
 */
package com.quavivik.account;

public interface BindListener {
    /**
     * 绑定成功
     */
    void onBindSuccess(int platform);

    /**
     * 绑定失败
     */
    void onBindFail(int platform);

    /**
     * 解绑定成功
     */
    void onUnbindSuccess(int platform);

    /**
     * 解绑定失败
     */
    void onUnbindFail(int platform);
}
