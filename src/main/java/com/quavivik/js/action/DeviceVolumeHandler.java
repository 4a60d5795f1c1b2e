package com.quavivik.js.action;

import android.content.Context;
import android.media.AudioManager;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;

/**
 * device_volume: answers the media volume and its maximum.
 */
public class DeviceVolumeHandler implements JSModelHandler {

    public static final String VOLUME_KEY = "volume";

    public static final String MAX_VOLUME_KEY = "max_volume";

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            JsBridge.callJSMethod(callbackContent, callbackId,
                    JsResultBuilder.create().setStatus(-1).setMessage("no audio service").build());
            return;
        }
        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .putData(VOLUME_KEY, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                .putData(MAX_VOLUME_KEY, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }
}
