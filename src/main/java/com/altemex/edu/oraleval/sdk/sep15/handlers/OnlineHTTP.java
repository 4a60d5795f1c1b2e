/*
 * Runs one online evaluation session over HTTP as a small state machine driven by delayed messages
 * on a handler created by the engine. Entering connecting starts the connection and polls
 * isConnected; sendingVoice uploads newly stored Opus frames on a fixed tick until an external
 * eGetResult sets the need-result flag; gettingResult sends the remaining frames, flushes, and
 * polls for the server's result. Every path ends in stopped, which reports either the last error
 * or the result and URL to the Arbitrator. The nested Context holds the HTTP engine, upload
 * position, timeout and outcome shared by the state handlers and the message loop, and once the
 * stopped flag is set, later events and messages are dropped.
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

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.engine.EngineCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.MessageCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.OralEngine;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;
import com.altemex.edu.oraleval.sdk.sep15.utils.ResultMapper;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.OpusUploader;
import com.altemex.edu.oraleval.sdk.sep15.worker.HttpEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class OnlineHTTP implements EngineCallback<OnlineHTTP.ExternalEvents>{
    /**
     * Set to the most recently constructed session in the constructor.
     */
    public static OnlineHTTP instance;

    /**
     * Set by stop() and on entering the stopped state; both the external event entry point and the
     * message callback return early once it is true.
     */
    boolean stopped = false;
    /**
     * Count the reschedules of each poll; multiplied by the matching delay they give the
     * approximate elapsed milliseconds used in the timeout checks and error messages.
     */
    int connectPollCount = 0;
    int resultPollCount = 0;
    Handler messageHandler;
    static final String logTag = "OnlineHttp";
    static final int MSG_TRIGGER_GET_RESULT = 1;
    static final int MSG_CHECK_CONNECT = 3;
    static final int MSG_POLL_RESULT = 5;
    static final int MSG_SEND_VOICE = 6;

    static final int CONNECT_POLL_DELAY = 100;
    static final int RESULT_POLL_DELAY = 200;
    static final int SEND_VOICE_DELAY = 350;

    public enum States implements StateEnum {
        connecting,
        sendingVoice,
        gettingResult,
        stopped
    }

    public enum Events implements EventEnum {
        connectFailed, connectOK, sendVoiceFailed, getResult, gotResult, getResultFailed
    }

    EasyFlow<Context> stateMachine;
    Context smContext;
    public enum ExternalEvents {
        eGetResult
    }

    public static final int ERROR_CONNECT = -7;
    public static final int ERROR_SEND_VOICE = -9;
    public static final int ERROR_RESULT = -8;


    /**
     * Sets the need-result flag before triggering getResult; the flag matters because the send
     * loop checks it on each tick, so the request still takes effect when the event arrives before
     * the machine is in sendingVoice.
     */
    @Override
    public void handleEvent(final ExternalEvents event, HashMap<String, Object> params) {
        if (stopped) {
            return;
        }
        Logger.instance.info(logTag, "to handle external event:" + event);

        if (ExternalEvents.eGetResult.equals(event)) {
            smContext.needResult(true);
            smContext.safeTrigger(Events.getResult);
        } else {
            Logger.instance.warn(logTag, "unhandled event:" + event);
        }
    }

    /**
     * Stops the message loop logically and quits the HTTP engine; delayed messages still queued
     * are discarded by the stopped check in the callback.
     */
    @Override
    public void stop() {
        stopped = true;
        smContext.deinit();
    }

    static final int TIMEOUT_MS = 1000;
    /**
     * The handler is created before the Context and the state machine, and nothing is posted to it
     * until start() enters connecting.
     */
    public OnlineHTTP(OralEngine engine, final String url) {
        Log.i(logTag, "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        instance = this;
        messageHandler = engine.createHandler(this.getClass().getSimpleName(), new MessageCallback() {
            @Override
            public void handleMessage(final Message message) {
                if (stopped) {
                    Logger.instance.warn(logTag, "received message " + message.what + " after handler stopped");
                    return;
                }
                try {
                    switch (message.what) {
                        // With a connect timeout of 3000 ms, checks keep rescheduling while
                        // count*100 is under 3000, so the 31st check sees 3000, gives up and
                        // reports "connect timeout 3000"; an exception from isConnected fails at
                        // once.
                        case MSG_CHECK_CONNECT:
                            boolean connected;
                            try {
                                connected = smContext.isConnected();
                            } catch (Exception e) {
                                smContext.setLastError(new SDKError(SDKError.Category.Network,
                                        ERROR_CONNECT, e));
                                smContext.trigger(Events.connectFailed);
                                break;
                            }
                            if (connected) {
                                smContext.trigger(Events.connectOK);
                            } else if (connectPollCount * CONNECT_POLL_DELAY < engine.getConfig().getConnectTimeout()) {
                                connectPollCount++;
                                messageHandler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_DELAY);
                            } else {
                                smContext.setLastError(new SDKError(SDKError.Category.Network, ERROR_CONNECT,
                                        new RuntimeException("connect timeout " + connectPollCount * CONNECT_POLL_DELAY)));
                                smContext.trigger(Events.connectFailed);
                            }
                            break;
                        // Fires the getResult transition directly.
                        case MSG_TRIGGER_GET_RESULT:
                            smContext.trigger(Events.getResult);
                            break;
                        case MSG_SEND_VOICE:
                            // An exception already recorded by the HTTP engine's results ends the
                            // upload before any more frames are sent.
                            SDKError lastError = smContext.hasError();
                            if (lastError != null) {
                                smContext.setLastError(lastError);
                                smContext.trigger(Events.sendVoiceFailed);
                                break;
                            }
                            lastError = smContext.toSendVoice();
                            if (lastError != null) {
                                smContext.setLastError(lastError);
                                smContext.trigger(Events.sendVoiceFailed);
                            } else if (smContext.isNeedResult()) {
                                smContext.trigger(Events.getResult);
                            } else {
                                messageHandler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_DELAY);
                            }
                            break;
                        case MSG_POLL_RESULT:
                            // A fetched outcome is checked before the timeout, so a result
                            // arriving on the last poll still wins; with a stop timeout of 3000 ms
                            // the check fails once count*200 exceeds it, at count 16, reporting
                            // "stop timeout in 3200".
                            if (smContext.tryFetchResult()) {
                                smContext.trigger(Events.gotResult);
                            } else if (smContext.isStopTimeout(resultPollCount * RESULT_POLL_DELAY)) {
                                smContext.setLastError(new SDKError(SDKError.Category.Network, ERROR_RESULT,
                                        new RuntimeException("stop timeout in " + resultPollCount*RESULT_POLL_DELAY)));
                                smContext.trigger(Events.getResultFailed);
                            } else {
                                resultPollCount++;
                                messageHandler.sendEmptyMessageDelayed(MSG_POLL_RESULT, RESULT_POLL_DELAY);
                            }
                            break;
                        default:
                            Logger.instance.error(logTag, "unknown msg " + message.what);
                    }
                } catch (Exception e) {
                    Logger.instance.error(logTag, "process message " + message.what, e);
                }
            }
        });

        // If the Context cannot be built, a Device error -1003 goes to the Arbitrator and no state
        // machine is created.
        try {
            smContext = new Context();
        } catch (Exception e) {
            SDKError err = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpError, ResultMapper.toMap(err, "error"));
            return;
        }

        // Transitions: connectOK leads to sendingVoice, getResult to gettingResult, and gotResult
        // or getResultFailed end in stopped, as do sendVoiceFailed from sendingVoice and
        // connectFailed from connecting.
        stateMachine = FlowBuilder.from(States.connecting)
                .transit(FlowBuilder.on(Events.connectOK).to(States.sendingVoice)
                    .transit(FlowBuilder.on(Events.getResult).to(States.gettingResult)
                        .transit(FlowBuilder.on(Events.gotResult).finish(States.stopped),
                                FlowBuilder.on(Events.getResultFailed).finish(States.stopped)),
                        FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped)),
                    FlowBuilder.on(Events.connectFailed).finish(States.stopped));
        stateMachine
            .whenEnter(States.connecting, new ContextHandler<Context>() {
                @Override
                public void call(Context context) throws Exception {
                    Logger.instance.debug(logTag, "SM>>" + States.connecting.toString());
                    // A synchronous setup error fails right away; otherwise success is decided
                    // asynchronously by the MSG_CHECK_CONNECT polling.
                    SDKError err = context.toConnect(url, engine.getUuid(), engine.getLanguage(),
                            engine.getConfig().getUserId(),
                            UUID.randomUUID().toString(),
                            engine.getText(), engine.getConfig().getRealm(), engine.getConfig().getCloudUrl());
                    if (err != null) {
                        context.setLastError(err);
                        context.trigger(Events.connectFailed);
                    } else {
                        messageHandler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_POLL_DELAY);
                    }
                }
            })
            .whenEnter(States.sendingVoice, new ContextHandler<Context>() {
                @Override
                public void call(Context context) throws Exception {
                    Logger.instance.debug(logTag, "SM>>" + States.sendingVoice.toString());
                    messageHandler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_VOICE_DELAY);
                }
            })
            .whenEnter(States.gettingResult, new ContextHandler<Context>() {
                @Override
                public void call(Context context) throws Exception {
                    Logger.instance.debug(logTag, "SM>>" + States.gettingResult.toString());
                    // The pending upload tick is removed first so no periodic send runs after the
                    // flush; the direct send then pushes frames stored since the last tick.
                    messageHandler.removeMessages(MSG_SEND_VOICE);
                    SDKError err = context.toSendVoice();
                    if (err == null) {
                        try {
                            context.toStop();
                        } catch (Exception e) {
                            // A flush failure is reported with the send-voice error code, not the
                            // result code.
                            err = new SDKError(SDKError.Category.Network, ERROR_SEND_VOICE, e);
                        }
                    }
                    if (err != null) {
                        context.setLastError(err);
                        context.trigger(Events.getResultFailed);
                    } else {
                        // Send and flush errors leave through getResultFailed, since
                        // sendVoiceFailed is not a transition out of gettingResult.
                        messageHandler.sendEmptyMessageDelayed(MSG_POLL_RESULT, RESULT_POLL_DELAY);
                    }
                }
            })
            .whenEnter(States.stopped, new ContextHandler<Context>() {
                @Override
                public void call(Context context) throws Exception {
                    Logger.instance.debug(logTag, "SM>>" + States.stopped.toString());
                    stopped = true;
                    // A recorded error takes precedence, even when tryFetchResult reported
                    // completion through gotResult; a missing result without an error is reported
                    // as ERROR_RESULT.
                    if (context.getLastError() != null) {
                        Logger.instance.error(logTag, "error:" + context.getLastError(), context.getLastError().exception);
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpError,
                                ResultMapper.toMap(context.getLastError(), "error"));
                    } else {
                        if (context.getResult() == null) {
                            Logger.instance.error(logTag, "nor error neither result");
                            Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpError,
                                    ResultMapper.toMap(
                                            new SDKError(SDKError.Category.Network, ERROR_RESULT,
                                                    new RuntimeException("nor error neither result")), "error"));
                            return;
                        }
                        Logger.instance.info(logTag, "result:" + context.getResult());
                        // The result map gains a "url" entry holding the URL resolved in
                        // tryFetchResult.
                        HashMap<String, Object> result = ResultMapper.toMap(context.getResult(), "result");
                        result.put("url", context.getURL());
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpResult, result);
                    }
                }
            })
        .start(smContext);
    }

    /**
     * Shared per-session state for the state handlers and the message loop; the HTTP engine field
     * is null until toConnect runs and again after deinit.
     */
    static class Context extends StatefulContext {
        static Pattern IP4 = Pattern.compile("([0-9.]+){4}");

        /**
         * Milliseconds allowed for the result after flushing; set by toConnect from the realm
         * length and compared in isStopTimeout.
         */
        int stopTimeout;
        HttpEngine _http;
        private String _result;
        private boolean _needResult;
        /**
         * Holds the URL resolved from the results' "url" entry and forwarded with the result.
         */
        private String _mp3URL;
        SDKError lastError;

        public SDKError getLastError() {
            return lastError;
        }

        public void setLastError(SDKError lastError) {
            this.lastError = lastError;
        }

        Context() {
            super("cOnlineHttp");
        }



        /**
         * The comparison is strict, so an elapsed time equal to the limit still allows another
         * poll.
         */
        boolean isStopTimeout(int elapse) {
            return elapse > stopTimeout;
        }

        /**
         * Index of the next stored Opus frame to upload; frames below it have already been taken
         * for sending, which keeps each tick from resending old frames.
         */
        int _nextOpusIdx;

        /**
         * Copies frames from the current index up to the store's size at each loop check and sends
         * them as one batch, an empty batch included; any exception becomes an ERROR_SEND_VOICE
         * network error returned rather than thrown.
         */
        SDKError toSendVoice() {
            try {
                ArrayList newFrames = new ArrayList<>(Store.instance.opusFrames.size() - _nextOpusIdx);
                while (_nextOpusIdx < Store.instance.opusFrames.size()) {
                    newFrames.add(Store.instance.opusFrames.get(_nextOpusIdx, Store.Consumer.onlineHttp));
                    _nextOpusIdx++;
                }
                _http.sendVoice(newFrames);
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERROR_SEND_VOICE, e);
            }
        }

        void toStop() throws SDKErrorException {
            _http.flush();
        }

        /**
         * For example, a 25-character realm gives (25 + 9) / 10 * 1000 = 3000 ms, and the uploader
         * gets 3000 + 1000 = 4000 ms. An empty realm counts as one block.
         */
        SDKError toConnect(String url, String deviceId, String appKey, String userId, String sessionId, String text, String realm, String cloudUrl) {
            // allow one second per started block of ten characters
            stopTimeout = Math.max(1, (realm.length()+9)/10)*1000;
            // The uploader's user is userId, or the appKey argument when userId is empty; any
            // exception while creating, constructing or connecting becomes an ERROR_CONNECT error
            // returned to the connecting handler, which then triggers connectFailed.
            try {
                OpusUploader uploader = OpusUploader.create(10 * 1000, stopTimeout + TIMEOUT_MS, deviceId, TextUtils.isEmpty(userId) ? appKey : userId, text, realm, sessionId);
                _http = new HttpEngine(url);
                _http.connect(uploader);
                return null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, ERROR_CONNECT, e);
            }
        }

        boolean isConnected() throws IOException {
            return _http.isConnected();
        }

        public void needResult(boolean need) {
            _needResult = need;
        }

        public boolean isNeedResult() {
            return _needResult;
        }

        /**
         * The null check makes repeated calls harmless.
         */
        public void deinit() {
            if (_http != null) {
                _http.quit();
                _http = null;
            }
        }


        /**
         * Returns true when polling should end, whether with a result or an error, and false only
         * when the code is 200 or absent and the result text is still empty; an exception entry
         * wins over any code, code 501 is reported in the Unknown_word category, and any other
         * code as a network error.
         */
        public boolean tryFetchResult() {
            SDKError exception = (SDKError) _http.getResults().get("exception");
            String errMsg = (String) _http.getResults().get("error");
            String result = (String) _http.getResults().get("result");
            String url = (String) _http.getResults().get("url");
            Object codeObj = _http.getResults().get("code");
            // A missing code is treated as 0, which counts the same as 200.
            int code = codeObj == null ? 0 : (Integer) codeObj;
            if (exception != null) {
                setLastError(exception);
                return true;
            }
            if (200 == code || 0 == code) {
                if (TextUtils.isEmpty(result)) {
                    return false;
                } else {
                    setResult(result);
                    setURL(Response.resolveURL(url));
                    return true;
                }
            } else if (code == 501) {
                setLastError(new SDKError(SDKError.Category.Unknown_word, ERROR_RESULT,
                        new RuntimeException("http code:" + code + " message:" + errMsg)));
                return true;
            } else {
                setLastError(new SDKError(SDKError.Category.Network, ERROR_RESULT,
                        new RuntimeException("http code:" + code + " message:" + errMsg)));
                return true;
            }
        }

        public void setURL(String url) {
            _mp3URL = url;
        }

        public String getURL() {
            return _mp3URL;
        }

        void setResult(String r) {
            _result = r;
        }

        String getResult() {
            return _result;
        }

        /**
         * Returns the exception stored in the HTTP engine's results, or null when there is none.
         */
        public SDKError hasError() {
            return (SDKError) _http.getResults().get("exception");
        }
    }


}
