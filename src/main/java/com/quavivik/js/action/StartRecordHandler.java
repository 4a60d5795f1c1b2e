/*
 * Starts a new recording in the app's temp audio folder and replies success to callbackId at once;
 * StopRecordHandler later stops it and gets the path back from the recorder.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.os.Environment;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.audio.MicVolumeRecorder;

/**
 * 开始录音.
 *
 */
public class StartRecordHandler implements JSModelHandler {

    public static final String AUDIO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/temp/audio/";


    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        // The file name is the clock reading in milliseconds; for example, a reading of 123456
        // gives AUDIO_DIR + "123456.amr", so starts in different milliseconds write to different
        // files.
        String path = String.valueOf(System.currentTimeMillis());
        String fullPath = AUDIO_DIR + path + ".amr";

        MicVolumeRecorder.getInstance(context).startRecordingNamed(fullPath);

        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }
}
