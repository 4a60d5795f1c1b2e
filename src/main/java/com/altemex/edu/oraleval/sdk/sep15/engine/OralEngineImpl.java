/*
 * Records audio on a thread of its own and fans it out. Each 20 ms frame is put into the shared
 * Store, where the Arbitrator's scorers read it, and is also handed to the caller's callbacks.
 * start must run first: it clears the Store, opens the microphone, starts the recorder thread,
 * calls onStart and only then starts the scorers. stop clears the recording flag, waits briefly
 * for the recorder and asks the scorers for results. The engine's HandlerThread is shared by its
 * own handler and by every handler made through createHandler, and release ends it for all of
 * them.
 */
package com.altemex.edu.oraleval.sdk.sep15.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.SdkConfig;
import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.util.UUID;

/**
 * One evaluation: records 16 kHz mono 16-bit voice in 20 ms frames into the Store, hands the
 * audio and its volume to the caller, and lets the Arbitrator's scorers read the frames.
 */
public class OralEngineImpl implements OralEngine {

    static final String TAG = "OralEngine";
    static final int SAMPLE_RATE = 16000;
    /**
     * 16000 / 50 = 320 samples per 20 ms, times 2 bytes per 16-bit sample gives 640 bytes per
     * frame.
     */
    static final int FRAME_BYTES = SAMPLE_RATE / 50 * 2;

    private final Context context;
    private final OralEvalSDKFactory.StartConfig startConfig;
    private final IOralEvalSDK.ICallback callback;
    private final SdkConfig.SdkParams config;
    private final HandlerThread thread;
    private final Handler handler;
    private final Arbitrator arbitrator;
    /**
     * Volatile because stop and release clear it from the caller's thread while the recorder
     * thread's loop reads it.
     */
    private volatile boolean recording;
    private Thread recorder;

    public OralEngineImpl(Context context, OralEvalSDKFactory.StartConfig startConfig, IOralEvalSDK.ICallback callback,
                          String cloudUrl) {
        this.context = context;
        this.startConfig = startConfig;
        this.callback = callback;
        // The id comes from shared preferences through getUuid, and the audio type is left null.
        this.config = new SdkConfig.SdkParams(startConfig.connectTimeout, getUuid(), startConfig.text,
                startConfig.mode, cloudUrl, null);
        // All handlers on this looper handle their messages one at a time, in the order they were
        // sent.
        thread = new HandlerThread("oraleval-engine");
        thread.start();
        handler = new Handler(thread.getLooper());
        // The Arbitrator's constructor also makes itself the static Arbitrator.instance.
        arbitrator = new Arbitrator(this, callback);
    }

    /**
     * Opens the microphone and starts the scorers. A microphone that can't be opened is reported
     * as a Device error.
     */
    public void start(String httpHost, String privHost, int privPort, boolean offlineReady) {
        // Store is a single shared instance, so the last evaluation's frames and read positions
        // are dropped before any new frame is recorded.
        Store.instance.reset();
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_BYTES * 10));
            try {
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("microphone not initialized");
                }
                record.startRecording();
            } catch (RuntimeException e) {
                record.release();
                throw e;
            }
        } catch (Exception e) {
            // No scorer has started yet, so ending the engine's thread is all the cleanup needed
            // before the Device error with code -1001.
            release();
            callback.onError(this, new SDKError(SDKError.Category.Device, -1001, e), IOralEvalSDK.OfflineSDKError.NOERROR);
            return;
        }
        // Set before the thread starts so that its loop does not exit at once.
        recording = true;
        recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                record(record);
            }
        }, "oraleval-recorder");
        recorder.start();
        // The caller hears onStart before any scorer starts.
        callback.onStart(this, record.getAudioSessionId());
        arbitrator.start(httpHost, privHost, privPort, offlineReady);
    }

    private void record(AudioRecord record) {
        byte[] frame = new byte[FRAME_BYTES];
        try {
            while (recording) {
                int n = record.read(frame, 0, frame.length);
                // A read of zero bytes or a negative error code is skipped, and the loop keeps
                // polling while recording is on.
                if (n <= 0) {
                    continue;
                }
                // The frame array is reused on the next read, so the Store and the callbacks each
                // get a copy of exactly n bytes; the callbacks run on the recorder thread.
                byte[] copy = new byte[n];
                System.arraycopy(frame, 0, copy, 0, n);
                Store.instance.opusFrames.add(copy);
                if (startConfig.audioData) {
                    callback.onAudioData(this, copy, 0, n);
                }
                if (startConfig.volume) {
                    callback.onVolume(this, volumeOf(copy, n));
                }
            }
        } finally {
            // Runs whether the loop ends normally or a callback throws, so the microphone is
            // always stopped and released.
            record.stop();
            record.release();
        }
    }

    /**
     * The loudness of a frame from 0 (silence) to 100 (full scale), from its RMS.
     */
    static int volumeOf(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // Little-endian: the low byte is masked and the high byte is shifted in, and the short
            // cast keeps the sign; bytes 0x00, 0x40 give 16384.
            int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0) {
            return 0;
        }
        double rms = Math.sqrt((double) sum / samples);
        // A frame whose samples are all 16384 has an RMS of 16384, which gives round(16384 * 100 /
        // 32768) = 50. An odd trailing byte is ignored, and an empty frame returns 0 above.
        return (int) Math.min(100, Math.round(rms * 100 / 32768));
    }

    /**
     * Stops recording; the scorers then send the rest of the voice and fetch their results.
     */
    @Override
    public void stop() {
        recording = false;
        if (recorder != null) {
            try {
                // Waits up to one second so the last frames reach the Store before the scorers are
                // asked. If the wait times out, results are requested anyway.
                recorder.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        arbitrator.requestResult();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String getText() {
        return startConfig.text;
    }

    @Override
    public Handler createHandler(String handlerName, final MessageCallback callback) {
        Logger.instance.debug(TAG, "handler for " + handlerName);
        // Each handler runs on the engine's looper and forwards every message to its own
        // MessageCallback.
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.handleMessage(msg);
            }
        };
    }

    @Override
    public void prepare() {
        Store.instance.reset();
    }

    /**
     * Stops recording and ends the engine's thread; its handlers take no more messages.
     */
    @Override
    public void release() {
        recording = false;
        // quitSafely still runs the messages already due, then the looper stops.
        thread.quitSafely();
    }

    /**
     * This installation's id, made once and kept.
     */
    @Override
    public String getUuid() {
        // getUuid is called from the constructor. apply writes asynchronously, but the value is
        // already returned.
        SharedPreferences prefs = context.getSharedPreferences("oraleval", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    @Override
    public EvalParams getParams() {
        return new EvalParams(startConfig.text, startConfig.language);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public SdkConfig.SdkParams getConfig() {
        return config;
    }

    @Override
    public String getLanguage() {
        return startConfig.language;
    }
}
