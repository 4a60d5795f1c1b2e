/*
 * Stops the current recording and reports the result to the page. The success, fail and cancel
 * callback names are first saved in the JSBridge headers map under keys built from this class
 * name, then read back from that map when reporting. A non-empty path from stopRecording is stored
 * in KeyValueStore under a generated audio id, and that id goes to the success callback. An empty
 * path sends a plain text message to the fail callback.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.SecurityUtils.HashUtil;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSBridge;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.device.audio.MicVolumeRecorder;
import com.quavivik.js.model.FileStopRecordData;

/**
 * 停止录音.
 *
 */
public class StopRecordHandler implements JSModelHandler {

    @Override
    public void process(final Context context, BaseJSModelData data, String callbackId, final JSCallbackContext callbackContent) {
        FileStopRecordData stopRecordData = (FileStopRecordData) data;
        // Each key is the simple class name plus a suffix, such as
        // StopRecordHandler_success_callback, so every new request overwrites the values the
        // previous one stored.
        JSBridge.getInstance().getHeaders().put(StopRecordHandler.class.getSimpleName() + "_success_callback", stopRecordData.getSuccessCallback());
        JSBridge.getInstance().getHeaders().put(StopRecordHandler.class.getSimpleName() + "_fail_callback", stopRecordData.getFailCallback());
        JSBridge.getInstance().getHeaders().put(StopRecordHandler.class.getSimpleName() + "_cancel_callback", stopRecordData.getCancelCallback());

        String audioPath = MicVolumeRecorder.getInstance(context).stopRecording();
        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);

        if (!TextUtils.isEmpty(audioPath)) {
            // The audio id is the fixed audio prefix plus the path's hash; UploadAudioHandler
            // accepts only ids with this prefix and resolves them through the same store.
            String audioId = "hjlocalresource://audioid" + HashUtil.hash(audioPath);
            KeyValueStore.put(audioId, audioPath);
            String dataString = JsResultBuilder.create()
                    .putData("localIds", audioId)
                    .build();
            JsBridge.callJSMethod(callbackContent, JSBridge.getInstance().getHeaders().get(StopRecordHandler.class.getSimpleName() + "_success_callback"), dataString);
        } else {
            JsBridge.callJSMethod(callbackContent, JSBridge.getInstance().getHeaders().get(StopRecordHandler.class.getSimpleName() + "_fail_callback"), "audio path is empty");
        }
    }
}
