/*
 * Records analytics events and page lifecycle calls. One pending event is built with start or
 * startSimple, filled with addParam or setParams, and sent by commitEvent or commitEventWithLink,
 * which then clear it. Starting a new event drops any event not yet committed. Events are sent
 * through the StatsListener given to setTracker, and page calls go through StatsManager. The
 * pending event is a single field shared by every caller of INSTANCE.
 */
package com.quavivik.hsinterface.tracking;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件打点系统
 */
public final class EventTracker {
    private static final String LOG_TAG = "BIHammer";
    private static final String DEFAULT_DELAY_MS = "2500";
    public static final EventTracker INSTANCE = new EventTracker();

    /** INSTANCE under the name some callers use. */
    public static final EventTracker instance = INSTANCE;

    @Deprecated
    public static EventTracker getInstance(){
        return INSTANCE;
    }

    /**
     * Set only by setTracker, and only with a non-null listener. onEvent, commitEventWithLink,
     * onPageStart and onPageEnd call it directly, so setTracker must be called first.
     */
    private StatsListener tracker;
    /**
     * The event being built; null before the first start and after each commit.
     */
    private EventData currentEvent;

    /**
     * A null listener is ignored and any earlier tracker is kept. A non-null listener is also
     * installed in StatsManager.
     */
    public void setTracker(StatsListener listener) {
        if (listener != null) {
            this.tracker = listener;
            StatsManager.getInstance().setListener(listener);
        }
    }

    private EventTracker() {
    }

    public EventTracker start(Context context, String eventKey) {
        return start(context, eventKey, null, null);
    }

    /** start, under the name some callers use. */
    public EventTracker event(Context context, String eventKey) {
        return start(context, eventKey);
    }

    /** addParam, under the name some callers use. */
    public EventTracker put(String keyName, String value) {
        return addParam(keyName, value);
    }

    /** commitEvent, under the name some callers use. */
    public void commit() {
        commitEvent();
    }

    /**
     * Replaces any pending event. The first parameter is added only when keyName is non-empty, and
     * EventData.addParam also drops an empty value.
     */
    public EventTracker start(Context context, String eventKey, String keyName, String value) {
        currentEvent = new EventData(context, eventKey);
        if (!TextUtils.isEmpty(keyName)) {
            currentEvent.addParam(keyName, value);
        }
        return this;
    }

    public EventTracker startSimple(Context context, String eventKey) {
        return startSimple(context, eventKey, null, null);
    }

    /**
     * Like start, but makes a SimpleEvent, which commitEvent discards without sending; only
     * commitEventWithLink reports it. A null or empty key or value is dropped by
     * EventData.addParam.
     */
    public EventTracker startSimple(Context context, String eventKey, String keyName, String value) {
        currentEvent = new SimpleEvent(context, eventKey);
        currentEvent.addParam(keyName, value);
        return this;
    }

    /**
     * Does nothing when no event is pending.
     */
    public EventTracker addParam(String keyName, String value) {
        if (currentEvent != null) {
            currentEvent.addParam(keyName, value);
        }
        return this;
    }

    /**
     * Puts the caller's own map in place of the pending event's map. Values added earlier with
     * addParam are dropped, and later changes the caller makes to the map show up in the event.
     */
    public EventTracker setParams(HashMap<String, String> params) {
        if (currentEvent != null) {
            currentEvent.setEventParams(params);
        }
        return this;
    }

    /**
     * 统计事件，参数自定义所有6个字段
     */
    public void onEvent(String activityName, String eventType, String eventId, String eventAcc, String eventLabel, String eventJson, HashMap<String, String> extData) {
        if (eventType == null) {
            eventType = "";
        }
        if (eventId == null) {
            eventId = "";
        }
        if (eventAcc == null) {
            eventAcc = "";
        }
        if (eventLabel == null) {
            eventLabel = "";
        }
        if (eventJson == null) {
            eventJson = "";
        }
        if (extData == null) {
            extData = new HashMap<>();
        }
        Logger.info(String.format("activityName=%s, eventType=%s, eventId=%s, eventAcc=%s, eventLabel=%s, eventJson=%s, extData=%s",
                activityName, eventType, eventId, eventAcc, eventLabel, eventJson, extData != null ? extData.toString() : ""));
        tracker.logSixFields(activityName, eventType, eventId, eventAcc, eventLabel, eventJson, extData);
    }

    /**
     * 统计异常
     */
    public void onEvent(String id, String eventType, String activityName, String errorMessage) {
        // Forwards straight to StatsManager, without replacing null values.
        StatsManager.getInstance().logModuleError(id, eventType, activityName, errorMessage);
    }

    /**
     * End event and commit to tracking plugin
     */
    public void commitEvent() {
        // With no pending event, or an event without a context, nothing is sent and the pending
        // event is left as it was.
        if (currentEvent == null || currentEvent.getContext() == null) {
            return;
        }
        // Only events that are not a SimpleEvent are sent here. Example: params {page=home} under
        // the key "open" are sent with eventId "open", eventJson {"page":"home"}, activityName set
        // to the context's class name, and empty strings in the other fields.
        if (!(currentEvent instanceof SimpleEvent)) {
            String paramString = "";
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, String> entry: currentEvent.getEventParams().entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                paramString = jsonObject.toString();
            } catch (Exception exception) {
                Logger.error(exception.getMessage());
            }
            onEvent(currentEvent.getContext().getClass().getName(), null, currentEvent.getEventKey(), null, null, paramString, null);
        }
        // Cleared for both kinds of event, so a SimpleEvent ends here without being sent.
        currentEvent = null;
    }

    public void commitEventWithLink(String type, String value) {
        if (currentEvent == null || currentEvent.getContext() == null) {
            return;
        }
        // Works for both kinds of event: passes the context's class name, the type, the value and
        // the raw parameter map to logLabelMap, then clears the event.
        Log.i(LOG_TAG, currentEvent.toString() + " platform=" + type + " link=" + value);
        tracker.logLabelMap(currentEvent.getContext().getClass().getName(), type, value, currentEvent.getEventParams());
        currentEvent = null;
    }

    /**
     * 统计页面启动
     */
    public void onResume(Activity activity) {
        StatsManager.getInstance().onResume(activity);
    }

    /**
     * Unlike onResume(Activity), which calls StatsManager.onResume, this sends an empty extra map
     * through onContextMap.
     */
    public void onResume2(Activity activity) {
        onResume(activity, new HashMap<String, String>());
    }

    /**
     * Wraps one key and value in a new map, with no emptiness check, unlike EventData.addParam.
     */
    public void onResume(Activity activity, String keyName, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(keyName, value);

        onResume(activity, map);
    }

    public void onResume(Activity activity, HashMap<String, String> extraValues) {
        StatsManager.getInstance().onContextMap(activity, extraValues);
    }

    /**
     * 统计页面离开
     */
    public void onPause(Context context, String pageName) {
        StatsManager.getInstance().onEvent(context, pageName);
    }

    public void onPause(Context context, String pageName, HashMap<String, String> extraValues) {
        StatsManager.getInstance().onEventMap(context, pageName, extraValues);
    }

    /**
     * Reports the fragment's simple class name as the page name for support-library fragments; the
     * overloads below do the same for platform fragments.
     */
    public void onFragmentPause(Activity activity, Fragment fragment) {
        onPause(activity, fragment.getClass().getSimpleName());
    }

    public void onFragmentResume(Activity activity, Fragment fragment) {
        onFragmentResume(activity, fragment, new HashMap<String, String>());
    }

    public void onFragmentResume(Activity activity, Fragment fragment, HashMap<String, String> extraValues) {
        onPause(activity, fragment.getClass().getSimpleName(), extraValues);
    }


    public void onFragmentPause(Activity activity, android.app.Fragment fragment) {
        onPause(activity, fragment.getClass().getSimpleName());
    }

    public void onFragmentResume(Activity activity, android.app.Fragment fragment) {
        onFragmentResume(activity, fragment, new HashMap<String, String>());
    }

    public void onFragmentResume(Activity activity, android.app.Fragment fragment, HashMap<String, String> extraValues) {
        onPause(activity, fragment.getClass().getSimpleName(), extraValues);
    }


    /**
     * onPageStart logs the tag with logDebug and onPageEnd logs it with logInfo, both on the
     * tracker given to setTracker.
     */
    public void onPageStart(String tag) {
        tracker.logDebug(tag);
    }

    public void onPageEnd(String tag) {
        tracker.logInfo(tag);
    }

    /**
     * State of the pending event: its context, its event key and a parameter map. As a non-static
     * inner class, each instance holds a reference to its EventTracker.
     */
    private class EventData {
        protected Context context;
        protected String eventKey;
        protected HashMap<String, String> eventParams;

        EventData(Context context, String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            this.eventParams = new HashMap<>();
        }

        /**
         * Keeps a pair only when both key and value are non-empty; a repeated key overwrites the
         * earlier value.
         */
        void addParam(String keyName, String value) {
            if (!TextUtils.isEmpty(keyName) && !TextUtils.isEmpty(value)) {
                eventParams.put(keyName, value);
            }
        }

        void setEventParams(HashMap<String, String> params) {
            this.eventParams = params;
        }

        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public HashMap<String, String> getEventParams() {
            return eventParams;
        }

        @Override
        public String toString() {
            return "mEventKey = "+ eventKey + "  mEventParams = " + (eventParams != null ? eventParams.toString() : "");
        }
    }

    /**
     * Marker subclass: commitEvent checks for it and skips sending, while commitEventWithLink
     * handles it like any other event.
     */
    private class SimpleEvent extends EventData {
        SimpleEvent(Context context, String eventKey) {
            super(context, eventKey);
        }
    }

}
