/*
 * Keeps a count of the scorers still running and reacts to their events, which arrive through
 * handleEvent. The first result ends the evaluation, and each error counts one scorer down. All
 * public entry points are synchronized, so events from several threads are handled one at a time.
 * Once finished, every later event is only logged, so the caller gets exactly one onStop or
 * onError.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.engine.EngineCallback;
import com.altemex.edu.oraleval.sdk.sep15.engine.OralEngine;
import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;

import java.util.HashMap;

/**
 * Runs the scorers of one evaluation side by side (online over HTTP, online over the private
 * protocol, offline) and reports one outcome to the caller: the first result that comes, or the
 * first error once every scorer has failed.
 */
public class Arbitrator implements EngineCallback<Arbitrator.ExternalEvents> {

    static final String TAG = "Arbitrator";

    /**
     * The arbitrator of the running evaluation.
     */
    public static Arbitrator instance;

    public enum ExternalEvents {
        exOnlineHttpError, exOnlineHttpResult,
        exOnlinePrivError_dns, exOnlinePrivError_conn, exOnlinePrivError_other, exOnlinePrivResult,
        exOfflineError, exOfflineResult
    }

    private final OralEngine engine;
    private final IOralEvalSDK.ICallback callback;
    private OnlineHTTP onlineHttp;
    private OnlinePriv onlinePriv;
    private OfflineEval offline;
    /**
     * The number of scorers started and not yet failed.
     */
    private int running;
    private boolean finished;
    private SDKError firstError;
    /**
     * Stays NOERROR unless a scorer reports an offline error; this value is passed to onError.
     */
    private IOralEvalSDK.OfflineSDKError offlineError = IOralEvalSDK.OfflineSDKError.NOERROR;

    public Arbitrator(OralEngine engine, IOralEvalSDK.ICallback callback) {
        this.engine = engine;
        this.callback = callback;
        // Each new evaluation overwrites the static field with its own arbitrator.
        instance = this;
    }

    /**
     * Starts the scorers that have somewhere to score: an HTTP host, a private-protocol host and
     * port, the offline engine.
     */
    public synchronized void start(String httpHost, String privHost, int privPort, boolean offlineReady) {
        if (httpHost != null) {
            running++;
            onlineHttp = new OnlineHTTP(engine, httpHost);
        }
        if (privHost != null) {
            running++;
            onlinePriv = new OnlinePriv(engine, privHost, privPort);
        }
        if (offlineReady) {
            running++;
            offline = new OfflineEval(engine);
        }
        // With no host and no offline data nothing can score, so the engine is released and a
        // Network error with code -1 is reported at once.
        if (running == 0) {
            finish();
            callback.onError(engine, new SDKError(SDKError.Category.Network, -1,
                    new IllegalStateException("no scorer configured")), offlineError);
        }
    }

    /**
     * The voice is complete: every scorer sends what is left and fetches its result.
     */
    public synchronized void requestResult() {
        if (onlineHttp != null) {
            onlineHttp.handleEvent(OnlineHTTP.ExternalEvents.eGetResult, null);
        }
        if (onlinePriv != null) {
            onlinePriv.handleEvent(OnlinePriv.ExternalEvents.eGetResult, null);
        }
        if (offline != null) {
            offline.handleEvent(OfflineEval.ExternalEvents.eGetResult, null);
        }
    }

    @Override
    public synchronized void handleEvent(ExternalEvents event, HashMap<String, Object> params) {
        Logger.instance.info(TAG, "event " + event + (finished ? " after the outcome" : ""));
        if (finished) {
            return;
        }
        // Scorers pass "result", "error" and optionally "url" in the map, and a null map yields
        // neither.
        Object result = params == null ? null : params.get("result");
        Object error = params == null ? null : params.get("error");
        switch (event) {
            case exOnlineHttpResult:
            case exOnlinePrivResult:
            case exOfflineResult:
                // A result event without a result text is ignored: it neither ends the evaluation
                // nor counts as a failure.
                if (result != null) {
                    finish();
                    // isOffline is true only for the offline scorer's result. The URL may be null,
                    // and the reason is always UserAction.
                    callback.onStop(engine, (String) result, event == ExternalEvents.exOfflineResult,
                            (String) params.get("url"), IOralEvalSDK.EndReason.UserAction);
                }
                break;
            default:
                // Only the first SDKError is kept, but a later offline error replaces an earlier
                // one. For example, an HTTP Network error followed by a private Server error
                // reports the Network one.
                if (error instanceof SDKError && firstError == null) {
                    firstError = (SDKError) error;
                } else if (error instanceof IOralEvalSDK.OfflineSDKError) {
                    offlineError = (IOralEvalSDK.OfflineSDKError) error;
                }
                running--;
                // With three scorers, the third error brings running from 1 to 0 and reports the
                // stored errors.
                if (running <= 0) {
                    finish();
                    callback.onError(engine, firstError, offlineError);
                }
                break;
        }
    }

    /**
     * finished is set before the scorers are stopped, so any event they raise while stopping is
     * dropped.
     */
    private void finish() {
        finished = true;
        stop();
    }

    /**
     * Stops every scorer and releases the engine's thread.
     */
    @Override
    public void stop() {
        if (onlineHttp != null) {
            onlineHttp.stop();
        }
        if (onlinePriv != null) {
            onlinePriv.stop();
        }
        if (offline != null) {
            offline.stop();
        }
        // Reached through finish from synchronized methods, and ends the engine's thread and its
        // handlers.
        engine.release();
    }
}
