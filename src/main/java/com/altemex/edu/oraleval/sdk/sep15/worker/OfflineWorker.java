/*
 * Runs oralEdu offline recognition on its own looper thread. start, sendVoice and stop only post
 * messages, and the handler calls oralEdu.start, recognize and stop in that order. It stores the
 * result or the latest mapped error in a concurrent map read through getResults. An idle flag lets
 * MSG_START act only when no session is open, and release posts MSG_QUIT and waits for the thread
 * to end.
 */
package com.altemex.edu.oraleval.sdk.sep15.worker;

import android.os.HandlerThread;
import android.os.Message;

import cn.yunzhisheng.oralEdu;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SdkConfig;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineWorker extends BaseWorker {
    public static final String THREAD_NAME = "Offline-Thread";
    static final int MSG_START = 1;
    static final int MSG_STOP = 2;
    static final int MSG_SEND_VOICE = 3;
    static final int MSG_QUIT = 4;

    public static final String KEY_RESULT = "result";
    public static final String KEY_ERROR = "error";
    
    private HandlerThread thread;
    /**
     * False while an oralEdu session is open; any error sets it back to true. It is written only
     * on the worker thread.
     */
    private boolean idle = true;

    ConcurrentHashMap<String, Object> results = new ConcurrentHashMap<>(3);

    public OfflineWorker() {
        super(new NamedLooper("offline"));
        thread = getThread();
    }
    
    /**
     * handleMessage hands mode and text to oralEdu.start.
     */
    public void start(String mode, String text){
        Map<String,String> params = new HashMap<>();
        params.put("mode", mode);
        params.put("text", text);
        obtainMessage(MSG_START, params).sendToTarget();
    }
    
    public void sendVoice(List<byte[]> opusBuffers){
        obtainMessage(MSG_SEND_VOICE,opusBuffers).sendToTarget();
    }
    
    public void stop(){
        sendEmptyMessage(MSG_STOP);
    }
    
    /**
     * Blocks the caller until the worker thread ends, and messages queued before MSG_QUIT still
     * run first. It must not be called from the worker thread, whose join would never return.
     */
    public void release(){
        sendEmptyMessage(MSG_QUIT);
        try {
            thread.join();
        } catch (Exception e) {}
        thread = null;
    }
    

    @Override
    public void handleMessage(Message msg) {
        Logger.instance.info(THREAD_NAME, "to handle " + msg.what);
        switch (msg.what) {
            case MSG_START:
                if(idle){
                    @SuppressWarnings("unchecked")
                    Map<String, String> cfg = (Map<String, String>) msg.obj;
                    String mode = cfg.get("mode");
                    String text = cfg.get("text");
                    // Clearing results drops any earlier error or result, so checks see only this
                    // session's outcome.
                    results.clear();
                    int ret = oralEdu.start(mode, text, SdkConfig.offlineStartParam);
                    handleErrorCode(ret);
                    if(!hasError())idle = false;
                }
                break;
                
            case MSG_STOP:
                // Errors are sticky until the next start clears results, so after an error stop and
                // result retrieval are skipped.
                if(!hasError()){
                    int ret = oralEdu.stop();
                    handleErrorCode(ret);
                    if(!hasError()){
                        results.put(KEY_RESULT, oralEdu.getResult());
                    }
                }
                break;
                
            case MSG_SEND_VOICE:
                @SuppressWarnings("unchecked")
                List<byte[]> opusList = (List<byte[]>) msg.obj;
                // Frames go in order; the first failing frame ends the batch, and the rest of this
                // list is not sent.
                for(byte[] opus : opusList){
                    int ret = oralEdu.recognize(opus, opus.length);
                    handleErrorCode(ret);
                    if(hasError())break;
                }
                break;
                
            case MSG_QUIT:
               // An open session is stopped before the looper quits.
               stopIfRunning();
               thread.quit();
                break;
            default:
                Logger.instance.warn(THREAD_NAME, "unhandled message:" + msg.what);
        }
    }

    private boolean hasError() {
        return results.containsKey(KEY_ERROR);
    }

    private void handleErrorCode(int ret) {
        // Any code other than NOERROR is stored under KEY_ERROR, replacing an earlier one, and
        // marks the worker idle so a later start can run.
        IOralEvalSDK.OfflineSDKError error = oralEdu.toOfflineError(ret);
        if(error != IOralEvalSDK.OfflineSDKError.NOERROR){
            Logger.instance.error(THREAD_NAME, "offline error :" + error);
            results.put(KEY_ERROR, error);
            idle = true;
        }
    }

    private void stopIfRunning() {
        if(!idle){
            oralEdu.stop();
        }
    }

    public Map<String, Object> getResults() {
        return results;
    }
}
