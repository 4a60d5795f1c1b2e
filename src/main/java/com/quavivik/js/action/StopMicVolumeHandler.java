/*
 * Stops the recorder used for volume watching and replies success to callbackId, then deletes the
 * fixed volume file that DeviceMicVolumeHandler records into.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.common.util.FileUtil;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.audio.MicVolumeRecorder;

/**
 * 停止监听麦克风音量.
 *
 */
public class StopMicVolumeHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        MicVolumeRecorder.getInstance(context).stopRecording();

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);

        // The file is removed only after the recorder has been stopped and the reply sent.
        FileUtil.deleteFile(DeviceMicVolumeHandler.AUDIO_PATH);
    }
}
