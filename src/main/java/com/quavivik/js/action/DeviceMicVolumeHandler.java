/*
 * Starts recording to a fixed temp file, then polls the recorder's amplitude on the main thread
 * every getFrequency() milliseconds and sends each reading to the page's change callback. The
 * request data, context and callback context are kept in fields so the repeating runnable can
 * reach them. The poll reschedules itself while the recorder reports that it is recording, and
 * stops once it does not.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.audio.MicVolumeRecorder;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;

/**
 * 监听麦克风音量.
 *
 */
public class DeviceMicVolumeHandler implements JSModelHandler {

    public static final String AMPLITUDE_KEY = "amplitude";

    private DeviceStartWatchMicVolumeData volumeData;

    private Context context;

    private String callbackId;

    private JSCallbackContext jsCallback;

    /**
     * This is the fixed file the volume recording writes to, and StopMicVolumeHandler deletes this
     * same path after stopping.
     */
    public static String AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/temp/audio/volume.amr";

    /**
     * This handler is static and bound to the main looper, so it is shared by every instance and
     * the polls run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        volumeData = (DeviceStartWatchMicVolumeData) data;
        this.context = context;
        this.callbackId = callbackId;
        this.jsCallback = callbackContent;

        MicVolumeRecorder.getInstance(context).startRecordingNamed(AUDIO_PATH);
        // All pending posts are cleared first, so a repeated start does not leave two polling
        // loops running at once.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(volumeRunnable, volumeData.getFrequency());

        String result = JsResultBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(jsCallback, this.callbackId, result);
    }

    Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            double value = MicVolumeRecorder.getInstance(context).getAmplitude();
            try {
                String result = JsResultBuilder.create()
                        .putData(AMPLITUDE_KEY, value)
                        .build();
                JsBridge.callJSMethod(jsCallback, volumeData.getOnChangeCallback(), result, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                String result = JsResultBuilder.create()
                        .setStatus(-1)
                        .setMessage(e.getMessage())
                        .build();
                JsBridge.callJSMethod(jsCallback, volumeData.getFailCallback(), result);
            }

            // The loop ends on its own once the recorder no longer reports recording, instead of
            // needing an explicit cancel.
            if (MicVolumeRecorder.getInstance(context).isRecording()) {
                mainHandler.postDelayed(volumeRunnable, volumeData.getFrequency());
            } else {
                mainHandler.removeCallbacks(volumeRunnable);
            }
        }
    };
}
