/*
 * Answers the page's pause request by calling stop() on the AudioPlayer obtained for this context,
 * then replies success to callbackId without checking whether anything was playing.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.audio.AudioPlayer;

/**
 * 暂停播放.
 *
 */
public class PausePlayHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        AudioPlayer.getInstance(context).stop();

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }
}
