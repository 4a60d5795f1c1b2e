/*
 * Declares the callbacks a statistics backend implements: lifecycle hooks, custom events with
 * labels, key-value maps, durations or JSON, error events, and log calls without a Context at
 * several levels. StatsManager holds one implementation and forwards each of its calls to the
 * method of the same name here, so a backend is plugged in through setListener. NOOP_LISTENER is
 * the default used until a non-null listener is set.
 */
package com.quavivik.framework.stats;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用于结合到某一家数据统计工具的接口
 * 
 */
public interface StatsListener {

    /**
     * As an interface field this is implicitly public static final. Every override has an empty
     * body, so any arguments, null included, are accepted and nothing is recorded;
     * StatsManager.setListener ignores null, so its listener can never become null.
     */
    static StatsListener NOOP_LISTENER = new StatsListener() {
        @Override
        public void onContextMap(Context context, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void onEvent(Context context, String eventName) {
            // do nothing
        }

        @Override
        public void onEventDuration(Context context, String eventName, long duration) {
            // do nothing
        }

        @Override
        public void onEventDurationRange(Context context, String eventName, long startTime, long endTime) {
            // do nothing
        }

        @Override
        public void onEventDurationMap(Context context, String eventName, Long startTime, Long endTime, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void onKill(Context context) {
            // do nothing
        }

        @Override
        public void onEventEnd(Context context, String eventName) {
            // do nothing
        }

        @Override
        public void onEventMap(Context context, String eventName, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void onEventEndMap(Context context, String eventName, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void onErrorEvent(Context context, String exceptionStringId) {
            // do nothing
        }

        @Override
        public void logError(String debugMsg) {
            // do nothing
        }

        @Override
        public void logWarn(String debugMsg) {
            // do nothing
        }

        @Override
        public void logMap(String contextObjectName, String debugMsg, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void logStringMap(String debugMsg, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void logErrorCode(String beanName, int errorCode, String errorMsg, HashMap<String, String> map) {
            // do nothing
        }
        
        @Override
        public void logException(String beanName, int errorCode, Throwable throwable, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void logErrorPair(String debugMsg, String debugInfo) {
            // do nothing
        }

        @Override
        public void logInfo(String debugMsg) {
            // do nothing
        }

        @Override
        public void logPair(String debugMsg, String debugInfo) {
            // do nothing
        }

        @Override
        public void logPairInfo(String debugMsg, String debugInfo) {
            // do nothing
        }

        @Override
        public void logPairWarn(String debugMsg, String debugInfo) {
            // do nothing
        }

        @Override
        public void logMapInfo(String contextObjectName, String debugMsg, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void logTiming(String eventName, String label, long duration) {
            // do nothing
        }

        @Override
        public void logTimingMap(String eventName, String label, Long startTime, Long endTime, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void logTimingRange(String eventName, String label, long startTime, long endTime) {
            // do nothing
        }

        @Override
        public void logJson(String contextObjectName, String eventQualifier, JSONObject jsonObject) {
            // do nothing
        }

        @Override
        public void onEventJson(Context context, String eventName, JSONObject jsonObject) {
            // do nothing
        }

        @Override
        public void logSixFields(String beanName, String eventQualifier, String errorCode, String errorMsg, String jsonMsg, String mapMsg, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void logDebug(String message) {
            // do nothing
        }

        @Override
        public void onPause(Context context) {
            // do nothing
        }

        @Override
        public void onEventStop(Context context, String eventName) {
            // do nothing
        }

        @Override
        public void onResume(Context context) {
            // do nothing
        }

        @Override
        public void logTriple(String first, String second, String third) {
            // do nothing
        }

        @Override
        public void onEventLabel(Context context, String eventName, String eventLabel) {
            // do nothing
        }

        @Override
        public void onEventLabelMap(Context context, String eventName, String label, HashMap<String, String> map) {
            // do nothing
        }

        @Override
        public void onErrorLabel(Context context, String exceptionStringId) {
            // do nothing
        }

        @Override
        public void logLabelMap(String contextObjectName, String debugMsg, String label, HashMap<String, String> map) {
            // do nothing
        }

    };

    /**
     * StatsManager forwards onResume and onPause only for a non-null context, so calls arriving
     * through it always carry one.
     */
    void onResume(Context context);

    void onPause(Context context);

    /**
     * The map may be null, which StatsManager documents as meaning no parameters; it is forwarded
     * as given.
     */
    void onContextMap(Context context, HashMap<String, String> map);

    /**
     * onEvent, onEventEnd and onEventStop are separate entry points; StatsManager routes each to
     * its own method, again only for a non-null context.
     */
    void onEvent(Context context, String eventId);

    void onEventEnd(Context context, String eventId);

    void onEventStop(Context context, String eventId);

    /**
     * The label variants add a string beside the event id; onEventLabelMap adds a key-value map on
     * top.
     */
    void onEventLabel(Context context, String eventId, String label);

    void onEventLabelMap(Context context, String eventId, String label, HashMap<String, String> map);

    void onEventMap(Context context, String eventId, HashMap<String, String> map);

    void onEventEndMap(Context context, String eventId, HashMap<String, String> map);

    /**
     * A duration arrives as one long, as a primitive start and end pair, or, in
     * onEventDurationMap, as boxed Long values that may be null.
     */
    void onEventDuration(Context context, String eventId, long duration);

    void onEventDurationRange(Context context, String eventId, long startTime, long endTime);

    void onEventDurationMap(Context context, String eventId, Long startTime, Long endTime, HashMap<String, String> map);

    void onEventJson(Context context, String eventId, JSONObject json);

    /**
     * StatsManager forwards onKill and onErrorEvent without a null check, so these two can receive
     * a null context, unlike onErrorLabel.
     */
    void onKill(Context context);

    void onErrorEvent(Context context, String exceptionStringId);

    void onErrorLabel(Context context, String exceptionStringId);

    /**
     * The log methods from here on take no Context, and StatsManager forwards them without checks,
     * so any argument may be null.
     */
    void logDebug(String message);

    void logInfo(String debugMsg);

    void logWarn(String debugMsg);

    void logError(String debugMsg);

    /**
     * The pair methods differ only in level: plain, info, warn and error.
     */
    void logPair(String debugMsg, String debugInfo);

    void logPairInfo(String debugMsg, String debugInfo);

    void logPairWarn(String debugMsg, String debugInfo);

    void logErrorPair(String debugMsg, String debugInfo);

    void logStringMap(String debugMsg, HashMap<String, String> map);

    void logMap(String contextObjectName, String debugMsg, HashMap<String, String> map);

    void logLabelMap(String contextObjectName, String debugMsg, String label, HashMap<String, String> map);

    void logMapInfo(String contextObjectName, String debugMsg, HashMap<String, String> map);

    void logTiming(String eventName, String label, long duration);

    void logTimingRange(String eventName, String label, long startTime, long endTime);

    /**
     * Start and end are boxed Long here, so either may be null.
     */
    void logTimingMap(String eventName, String label, Long startTime, Long endTime, HashMap<String, String> map);

    void logJson(String contextObjectName, String eventQualifier, JSONObject jsonObject);

    /**
     * StatsManager.logModuleError reaches this with errorCode 100, an empty errorMsg, a map keyed
     * module, error_code and error_info, and beanName set to null_context when empty.
     */
    void logErrorCode(String beanName, int errorCode, String errorMsg, HashMap<String, String> map);

    void logException(String beanName, int errorCode, Throwable throwable, HashMap<String, String> map);

    void logTriple(String first, String second, String third);

    /**
     * StatsManager.onContextVarargs passes the context's class name as beanName and its first five
     * varargs in order; with varargs "a" and "b", eventId is a, attrId is b, and valId, label and
     * tag are null.
     */
    void logSixFields(String beanName, String eventId, String attrId, String valId, String label, String tag, HashMap<String, String> map);
}
