/*
 * Drives one offline evaluation through a small state machine. It feeds recorded opus frames to an
 * OfflineWorker and reports the outcome to Arbitrator.instance. Entering running starts the worker
 * and begins a self-repeating 200 ms send loop on the handler the engine builds. The external
 * eGetResult event moves to waittingResult, which ends that loop, sends the last frames, stops the
 * worker and polls its results every 50 ms. Entering stopped, on any error or on a non-empty
 * result, sets destroyed so later messages and events are ignored, then hands an error or result
 * map to the arbitrator.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.engine.EngineCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.MessageCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.OralEngine;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;
import com.altemex.edu.oraleval.sdk.sep15.utils.ResultMapper;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.worker.OfflineWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineEval implements EngineCallback<OfflineEval.ExternalEvents> {
    
    static final String TAG = "OfflineEngine";
    static final int MSG_CHECK_RESULT = 5;  //检测结果
    static final int MSG_SEND_VOICE = 6;
    /**
     * Points at the most recently constructed evaluator; it is assigned in the constructor and not
     * cleared here.
     */
    public static OfflineEval instance;
    static final int MAX_WAIT_MS = 1000;
    static final int POLL_INTERVAL_MS = 50;
    /**
     * Set when the machine reaches stopped or when stop() is called; from then on handler messages
     * are only logged and external events are dropped.
     */
    boolean destroyed = false;

    Handler handler;
    Context context;
    EasyFlow<Context> stateMachine;

    public static enum States implements StateEnum {
        running, waittingResult, stopped,
    }

    public static enum Events implements EventEnum {
        error, getResult, gotResult,
    }

    public static enum ExternalEvents {
        eGetResult,
    }

    /**
     * State shared by the state-machine callbacks and the handler: the worker, a cursor into the
     * stored opus frames, the worker's result and the last error.
     */
    static class Context extends StatefulContext {
        OfflineWorker _offline;
        /**
         * Index of the next frame in Store.instance.opusFrames not yet sent, so each frame is
         * handed to the worker once.
         */
        private int _nextOpusIdx;
        String _result;
        /**
         * Polls left before TIMEOUT; at 50 ms apart, 20000 polls wait roughly 1000 seconds.
         */
        int _checkTimes = 20000;

        IOralEvalSDK.OfflineSDKError lastError;

        void start(OralEngine engine) {
            _offline = new OfflineWorker();
            _offline.start(engine.getConfig().getMode(), engine.getConfig().getText());
        }

        /**
         * Sends every frame from the cursor to the current end of the store as one batch, even an
         * empty one; e.g. with 10 frames and cursor 4, frames 4 to 9 go out and the cursor becomes
         * 10.
         */
        void sendVoice() {
            List<byte[]> opusBuffers = new ArrayList<>(Store.instance.opusFrames.size() - _nextOpusIdx);
            while (_nextOpusIdx < Store.instance.opusFrames.size()) {
                opusBuffers.add(Store.instance.opusFrames.get(_nextOpusIdx, Store.Consumer.offline));
                _nextOpusIdx++;
            }
            _offline.sendVoice(opusBuffers);
        }

        /**
         * Asks the worker to stop recognition; the worker then stores either a result or an error
         * for checkError to find.
         */
        void stop() {
            _offline.stop();

        }

        /**
         * Releases the worker, which blocks until its thread ends, and drops the reference, so a
         * second call finds null and does nothing.
         */
        void quit() {
            if (_offline != null) {
                _offline.release();
            }
            _offline = null;
        }

        public IOralEvalSDK.OfflineSDKError getLastError() {
            return lastError;
        }

        public void setLastError(IOralEvalSDK.OfflineSDKError lastError) {
            this.lastError = lastError;
        }

        @SuppressWarnings("unchecked")
        boolean checkError() {
            Map<String, Object> ret = _offline.getResults();
            boolean hasError = false;
            if (ret.containsKey(OfflineWorker.KEY_ERROR)) {
                setLastError((IOralEvalSDK.OfflineSDKError) ret.get(OfflineWorker.KEY_ERROR));
                hasError = true;
            } else if (ret.containsKey(OfflineWorker.KEY_RESULT)) {
                setResult((String) ret.get(OfflineWorker.KEY_RESULT));
            }
            return hasError;
        }

        void setResult(String result) {
            this._result = result;
        }

        String getResult() {
            return _result;
        }

    }

    public OfflineEval(OralEngine engine) {
        Log.i(TAG, "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        instance = this;
        // Both loops reschedule themselves on this handler, so they keep running until a state
        // callback removes them or destroyed is set.
        handler = engine.createHandler(this.getClass().getSimpleName(), new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (destroyed) {
                    Logger.instance.warn(TAG, "received message " + msg.what + " after handler stopped");
                } else {
                    switch (msg.what) {
                        case MSG_CHECK_RESULT:
                            // Checks in order: an error, then a non-empty result, otherwise
                            // another try after POLL_INTERVAL_MS while polls remain, and TIMEOUT
                            // once they run out.
                            if (context.checkError()) {
                                context.safeTrigger(Events.error);
                            } else {
                                if (!TextUtils.isEmpty(context.getResult())) {
                                    context.safeTrigger(Events.gotResult);
                                } else {
                                    if (context._checkTimes > 0) {
                                        context._checkTimes--;
                                        handler.sendEmptyMessageDelayed(MSG_CHECK_RESULT, POLL_INTERVAL_MS);
                                    } else {
                                        context.setLastError(IOralEvalSDK.OfflineSDKError.TIMEOUT);
                                        context.safeTrigger(Events.error);
                                    }
                                }
                            }
                            break;
                        // While running, new frames are pushed every 200 ms unless the worker has
                        // already reported an error.
                        case MSG_SEND_VOICE:
                            if(context.checkError()){
                                context.safeTrigger(Events.error);
                            }else{
                                context.sendVoice();
                                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, 200);
                            }
                            break;
                        
                        default:
                            Logger.instance.error(TAG, "unknown msg " + msg.what);
                    }
                }
            }
        });

        context = new Context();
        // Transitions: running goes to stopped on error or to waittingResult on getResult;
        // waittingResult goes to stopped on error or gotResult.
        stateMachine = FlowBuilder.from(States.running).transit(

                FlowBuilder.on(Events.error).finish(States.stopped),

                FlowBuilder.on(Events.getResult).to(States.waittingResult).transit(FlowBuilder.on(Events.error).finish(States.stopped),
                        FlowBuilder.on(Events.gotResult).finish(States.stopped))

        );

        stateMachine.whenEnter(States.running, new ContextHandler<Context>() {
            @Override
            public void call(Context t) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.running.toString());
                t.start(engine);
                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, 200);
            }
        });

        stateMachine.whenEnter(States.waittingResult, new ContextHandler<Context>() {
            @Override
            public void call(Context t) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.waittingResult.toString());
                // Pending sends are removed first so the send loop cannot fire after stop. The
                // remaining frames go to the worker before stop, so the result covers all recorded
                // audio.
                handler.removeMessages(MSG_SEND_VOICE);
                t.sendVoice();
                t.stop();
                handler.sendEmptyMessageDelayed(MSG_CHECK_RESULT,POLL_INTERVAL_MS);
            }
        });

        stateMachine.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context t) throws Exception {
                Logger.instance.debug(TAG, "SM>>" + States.stopped.toString());
                // Setting destroyed here turns any still-queued send or poll message into a no-op.
                destroyed = true;
                if (t.getLastError() != null) {
                    Logger.instance.error(TAG, "error:" + t.getLastError());
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOfflineError, ResultMapper.toMap(t.getLastError(), "error"));
                } else {
                    // With no error and no result, a Network SDKError with code -1 is reported so
                    // the arbitrator still gets an outcome.
                    if (t.getResult() == null) {
                        Logger.instance.error(TAG, "nor error neither result");
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOfflineError, ResultMapper.toMap(new SDKError(SDKError.Category.Network, -1,
                                new RuntimeException("nor error neither result")), "error"));
                        return;
                    }
                    Logger.instance.info(TAG, "result:" + t.getResult());
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOfflineResult, ResultMapper.toMap(t.getResult(), "result"));
                }
            }
        });
        // Starting enters running, which uses context and handler, so this must come after both
        // are created.
        stateMachine.start(context);
    }

    @Override
    public void handleEvent(ExternalEvents event, HashMap<String, Object> params) {
        if (!destroyed) {
            Logger.instance.info(TAG, "to handle external event:" + event);
            if (ExternalEvents.eGetResult.equals(event)) {
                context.safeTrigger(Events.getResult);
            } else {
                Logger.instance.warn(TAG, "unhandled event:" + event);
            }
        }
    }

    @Override
    public void stop() {
        // Ends without reporting to the arbitrator: destroyed is set first so queued messages are
        // ignored, then the worker is released, blocking until its thread ends.
        destroyed = true;
        context.quit();
    }
}
