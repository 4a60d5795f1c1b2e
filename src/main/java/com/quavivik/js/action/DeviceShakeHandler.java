/*
 * Sets the shared ShakeDetector's threshold from the request and starts it, then registers a
 * listener that calls the page's success callback on every shake. It replies success to callbackId
 * at once.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.ShakeDetector;
import com.quavivik.js.model.DeviceStartShakeData;

/**
 * 开始监听设备摇晃.
 *
 */
public class DeviceShakeHandler implements JSModelHandler {

    /**
     * The listener reads this field when a shake happens, so a later request on the same instance
     * replaces the callback name it uses.
     */
    private DeviceStartShakeData shakeData;

    @Override
    public void process(final Context context, BaseJSModelData data, String callbackId, final JSCallbackContext callbackContext) {
        shakeData = (DeviceStartShakeData) data;

        ShakeDetector detector = ShakeDetector.getInstance(context);
        // 设置阀值
        detector.setThreshold(shakeData.getSensor());
        // 开始监听
        detector.start();
        // 设置回调函数
        detector.setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                JsBridge.callJSMethod(callbackContext, shakeData.getSuccess(), "", true);
            }
        });

        String result = JsResultBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContext, callbackId, result);
    }
}
