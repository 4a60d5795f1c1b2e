/*
 * Uploads opus voice to an HTTP server through an OpusUploader on its own looper thread, and
 * collects the server's reply in a concurrent map that other threads read. connect stores the
 * uploader and posts MSG_CONNECT, which opens the connection, attaches a fresh VoiceBuffer as the
 * uploader's input and reads all bytes already in its voice stream. sendVoice then appends frames
 * and streams chunks from the buffer. flush drains the rest, closes output and copies the reply
 * fields into the map. Failures are recorded as Network SDKErrors under KEY_EXCEPTION rather than
 * thrown.
 */
package com.altemex.edu.oraleval.sdk.sep15.worker;

import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;
import com.altemex.edu.oraleval.sdk.sep15.utils.VoiceBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.OpusUploader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpEngine extends BaseWorker {
    public static final String THREAD_NAME = "HTTP-Thread";

    // send pre-stored voice data to http server and then wait for response from
    // server
    static final int MSG_CONNECT = 1;
    static final int MSG_FLUSH = 2;
    static final int MSG_WRITE_VOICE = 3;
    static final int MSG_QUIT = 4;

    /**
     * Keys of the results map; KEY_ERROR holds the server's text result and KEY_URL its session
     * id.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_RESULT = "result";
    public static final String KEY_IS_CONNECTED = "isconnected";
    public static final String KEY_ERROR = "error";
    public static final String KEY_EXCEPTION = "exception";
    public static final String KEY_URL = "url";

    private OpusUploader client;
    /**
     * Written on the worker thread and read by callers through getResults and isConnected.
     */
    ConcurrentHashMap<String, Object> results = new ConcurrentHashMap<>(3);
    private final String serverUrl;
    private HandlerThread handlerThread;
    VoiceBuffer voiceBuffer;

    public HttpEngine(String serverUrl) {
        super(new NamedLooper("http"));
        this.serverUrl = serverUrl;
        handlerThread = getThread();
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.instance.info(THREAD_NAME, "to handle " + msg.what);
        switch (msg.what) {
            case MSG_CONNECT:
                try {
                    client.connect(serverUrl);
                    results.put(KEY_IS_CONNECTED, true);

                    voiceBuffer = new VoiceBuffer();
                    client.setInputStream(voiceBuffer);
                    // Everything in the uploader's voice stream must be handled in one call. A
                    // shorter count counts as a failure, which marks the engine disconnected and
                    // closes the client.
                    int length = client.getVoiceStream().available();
                    int ret = client.readBytes(length);
                    if(ret != length ) throw new RuntimeException("http pre-voice short write:" + ret);
                } catch (Exception e) {
                    results.put(KEY_EXCEPTION, new SDKError(SDKError.Category.Network, -7, e));
                    results.put(KEY_IS_CONNECTED, false);
                    closeConnection();
                }
                break;

            case MSG_FLUSH:
                // Needs an earlier MSG_CONNECT that reached the buffer creation, otherwise
                // voiceBuffer is null and nothing is flushed. The loop below drains until
                // writeChunk returns 0 or less.
                if (voiceBuffer == null) {
                    break;
                }
                // After this, later MSG_WRITE_VOICE messages stop appending to the buffer.
                voiceBuffer.finish();
                int writed = 0;
                byte[] chunk = new byte[1024];
                try {
                    int ret;
                    do {
                        ret = client.writeChunk(chunk);
                        if (ret > 0) {
                            writed += ret;
                        }
                    } while (ret > 0);
                    Logger.instance.info(THREAD_NAME, "flush " + writed + " bytes to http server");
                    client.closeOutput();
                } catch (Exception e) {
                    results.put(KEY_EXCEPTION, new SDKError(SDKError.Category.Network, -9, e));
                }
                // The reply is read even if the drain failed. Each field present is copied under
                // its own key, so callers check keys rather than one status.
                try {
                    HashMap<Integer, Object> result = client.getResult();
                    if(result.get(OpusUploader.KEY_SESSION_ID) != null){
                        Logger.instance.info(THREAD_NAME, "url:" + result.get(OpusUploader.KEY_SESSION_ID));
                        results.put(KEY_URL, result.get(OpusUploader.KEY_SESSION_ID));
                    }
                    if (result.get(OpusUploader.KEY_STATUS_CODE) != null) {
                        Logger.instance.info(THREAD_NAME, "http status code:" + result.get(OpusUploader.KEY_STATUS_CODE));
                        results.put(KEY_CODE, result.get(OpusUploader.KEY_STATUS_CODE));
                    }
                    if (result.get(OpusUploader.KEY_TEXT_RESULT) != null) {
                        Logger.instance.info(THREAD_NAME, "error msg:" + result.get(OpusUploader.KEY_TEXT_RESULT));
                        results.put(KEY_ERROR, result.get(OpusUploader.KEY_TEXT_RESULT));
                    }
                    if (result.get(OpusUploader.KEY_JSON_RESULT) != null) {
                        Logger.instance.info(THREAD_NAME, "result:" + result.get(OpusUploader.KEY_JSON_RESULT));
                        results.put(KEY_RESULT, result.get(OpusUploader.KEY_JSON_RESULT));
                    }
                    
                } catch (Exception e) {
                    results.put(KEY_EXCEPTION, new SDKError(SDKError.Category.Network, -8, e));
                }
                break;
            case MSG_WRITE_VOICE:
                @SuppressWarnings("unchecked")
                List<byte[]> opusList = (List<byte[]>) msg.obj;
                // Frames that arrive before MSG_CONNECT has created the buffer are dropped.
                if (voiceBuffer == null) {
                    break;
                }
                if(!voiceBuffer.isFinished()){
                    int allWrited = 0;
                    for(byte[] opus : opusList){
                        voiceBuffer.write(opus,0,opus.length);
                        allWrited += opus.length;
                    }
                    Logger.instance.info(THREAD_NAME, "send " + allWrited + " bytes voices to buffer");
                }
                // Writes chunks until one comes back shorter than 1024 bytes or the buffer reports
                // nothing buffered; e.g. writes returning 1024, 1024 and 452 make three calls and
                // stop.
                chunk = new byte[1024];
                try {
                    int ret;
                    do {
                        if(!voiceBuffer.isBuffered()){
                            //数据还未缓冲
                         break;   
                        }
                        ret = client.writeChunk(chunk);
                        if (ret > 0) {
                            Logger.instance.info(THREAD_NAME, "wrote " + ret + " bytes of voice to http server");
                        }
                    } while (ret >= chunk.length);
                } catch (Exception e) {
                    results.put(KEY_EXCEPTION, new SDKError(SDKError.Category.Network, -9, e));
                }
                break;
            case MSG_QUIT:
                // Runs on the worker thread after earlier queued messages, unlike quit(), which
                // stops the looper from the caller's thread and drops undelivered messages.
                closeConnection();
                handlerThread.quit();
                break;
            default:
                Logger.instance.warn(THREAD_NAME, "unhandled message:" + msg.what);
        }
    }

    private void closeConnection() {
        // Close failures are ignored so quitting or a failed connect still proceeds.
        try {
            client.close();
        } catch (Exception e) {
        }
    }

    /**
     * Must come before sendVoice or flush; the uploader is stored on the caller's thread and used
     * on the worker thread.
     */
    public void connect(OpusUploader client) {
        this.client = client;
        sendEmptyMessage(MSG_CONNECT);
    }

    public void flush() {
        sendEmptyMessage(MSG_FLUSH);
    }

    public void quit() {
        handlerThread.quit();
        closeConnection();
    }

    public boolean isConnected() {
        // True from a connect that got past connecting until a connect attempt fails; a missing
        // key reads as false.
        return Boolean.TRUE.equals(results.get(KEY_IS_CONNECTED));
    }

    public void sendVoice(List<byte[]> data) {
        this.obtainMessage(MSG_WRITE_VOICE, data).sendToTarget();
    }

    public Map<String, Object> getResults() {
        return results;
    }

    /**
     * Reposts MSG_CONNECT with the uploader already given, which replaces the VoiceBuffer with a
     * new one.
     */
    public void reconnect() {
        sendEmptyMessage(MSG_CONNECT);
    }
    
}
