/*
 * Builds one statistics event at a time and hands it to StatsManager, and also forwards activity
 * and fragment resume and pause calls to it. A caller chains start or startPage, optionally
 * addParam or setParams, and then send or sendWithoutParams. The pending event sits in a single
 * field of the shared instance, so a new start call discards any event not yet sent. Sending
 * clears the field, so a second send without a new start does nothing. The lifecycle helpers
 * bypass this builder entirely and call StatsManager directly.
 */
package com.quavivik.league.utils.bi;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public final class LeagueBIUtils {

    /**
     * Created on the first getInstance call and then shared by every caller, so all callers also
     * share the one pending event below.
     */
    private static LeagueBIUtils instance;
    /**
     * The only pending event; each start call replaces it and each send call sets it back to null,
     * and while it is null addParam and setParams are ignored.
     */
    private Event event;
    /**
     * In send, page events pass this code to StatsManager just before the event key.
     */
    private static final String PAGE_EVENT_CODE = "2500";
    private static final String TAG = "LeagueBIUtils";

    public static LeagueBIUtils getInstance() {
        if(instance == null){
            instance = new LeagueBIUtils();
        }
        return instance;
    }

    private LeagueBIUtils() { }

    /**
     * Holds the context, key and string parameters of one pending event; putParam drops any pair
     * whose key or value is null or empty, e.g. ("type", "") is not stored.
     */
    private class Event {

        protected Context context;
        protected String eventKey;
        protected HashMap<String, String> eventParams;

        Event(Context context, String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            eventParams = new HashMap<String, String>();
        }

        void putParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                eventParams.put(key, value);
            }
        }

        /**
         * Replaces the whole map with the caller's map, so pairs added earlier are lost and later
         * putParam calls write into the caller's own map.
         */
        void setParams(HashMap<String, String> params) {
            eventParams = params;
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
            StringBuilder sb = new StringBuilder();
            sb.append("mEventKey = ").append(eventKey).append("  mEventParams = ")
                    .append(eventParams != null ? eventParams.toString() : "");
            return sb.toString();
        }

    }

    /**
     * Adds nothing to Event; only its runtime type matters, because send uses it to pick the page
     * statistics call.
     */
    private class PageEvent extends Event {

        PageEvent(Context context, String eventKey) {
            super(context, eventKey);
        }
    }

    public LeagueBIUtils start(Context context, String eventKey) {
        return startWithParams(context, eventKey, null, null);
    }

    /**
     * The key check only skips a call, because putParam repeats it and also rejects an empty
     * value.
     */
    public LeagueBIUtils startWithParams(Context context, String eventKey, String key, String value) {
        event = new Event(context, eventKey);
        if (!TextUtils.isEmpty(key)) {
            event.putParam(key, value);
        }
        return this;
    }

    public LeagueBIUtils startPage(Context context, String eventKey) {
        return startPageWithParams(context, eventKey, null, null);
    }

    /**
     * Unlike startWithParams there is no key check here; putParam's own check keeps startPage's
     * null pair out of the map.
     */
    public LeagueBIUtils startPageWithParams(Context context, String eventKey, String key, String value) {
        event = new PageEvent(context, eventKey);
        event.putParam(key, value);
        return this;
    }

    public LeagueBIUtils addParam(String key, String value) {
        if (event != null) {
            event.putParam(key, value);
        }
        return this;
    }

    public LeagueBIUtils setParams(HashMap<String, String> params) {
        if (event != null) {
            event.setParams(params);
        }
        return this;
    }

    /**
     * Logs the event, routes page events and plain events to different StatsManager calls, then
     * clears the field so the event is sent once.
     */
    public void send() {
        if (event != null) {
            Logger.info(TAG, event.toString());
            if (event instanceof PageEvent) {
                StatsManager.getInstance().onContextVarargs(event.getContext(), event.getEventParams(), PAGE_EVENT_CODE, event.getEventKey());
            } else {
                StatsManager.getInstance().onEventEndMap(event.getContext(), event.getEventKey(), event.getEventParams());
            }
            event = null;
        }
    }

    public void sendWithoutParams() {
        if (event != null) {
            Logger.info(TAG, event.toString());
            // Only the parameter map is forwarded; the event key and page type are not passed on,
            // with null in the two positions before the map.
            StatsManager.getInstance().onEventLabelMap(event.getContext(), null, null, event.getEventParams());
            event = null;
        }
    }

    public void resumeActivity(Activity activity) {
        Logger.debug(TAG, "onResumeActivity activity = " + activity);
        resumeContext(activity);
    }

    public void pauseActivity(Activity activity) {
        // Passes an empty map rather than null, so pauseContext always receives a map.
        pauseActivityWithParams(activity, new HashMap<String, String>());
    }

    public void pauseActivityWithParams(Activity activity, HashMap<String, String> params) {
        Logger.debug(TAG, "onPauseActivity activity = " + activity);
        pauseContext(activity, params);
    }

    public void resumeContext(Context context) {
        StatsManager.getInstance().onResume(context);
    }

    public void resumePage(Context context, String pageEventKey) {
        StatsManager.getInstance().onEvent(context, pageEventKey);
    }

    public void pauseContext(Context context, HashMap<String, String> params) {
        StatsManager.getInstance().onContextMap(context, params);
    }

    public void pausePage(Context context, String pageEventKey, HashMap<String, String> params) {
        StatsManager.getInstance().onEventMap(context, pageEventKey, params);
    }

    /**
     * The page key is the fragment's simple class name, so all fragments of one class report under
     * the same key; the matching pause methods derive the key the same way, so resume and pause
     * calls pair up.
     */
    public void resumeFragment(Activity activity, Fragment fragment) {
        Logger.debug(TAG, "onResumeFragment activity = " + activity + " fragment = " + fragment);
        resumePage(activity, fragment.getClass().getSimpleName());
    }

    public void pauseFragment(Activity activity, Fragment fragment) {
        pauseFragmentWithParams(activity, fragment, new HashMap<String, String>());
    }

    public void pauseFragmentWithParams(Activity activity, Fragment fragment, HashMap<String, String> params) {
        Logger.debug(TAG, "onPauseFragment activity = " + activity + " fragment = " + fragment);
        pausePage(activity, fragment.getClass().getSimpleName(), params);
    }

    /**
     * Same as the overload above, for platform fragments rather than support-library fragments.
     */
    public void resumeFragment(Activity activity, android.app.Fragment fragment) {
        Logger.debug(TAG, "onResumeFragment activity = " + activity + " fragment = " + fragment);
        resumePage(activity, fragment.getClass().getSimpleName());
    }

    public void pauseFragment(Activity activity, android.app.Fragment fragment) {
        pauseFragmentWithParams(activity, fragment, new HashMap<String, String>());
    }

    public void pauseFragmentWithParams(Activity activity, android.app.Fragment fragment, HashMap<String, String> params) {
        Logger.debug(TAG, "onPauseFragment activity = " + activity + " fragment = " + fragment);
        pausePage(activity, fragment.getClass().getSimpleName(), params);
    }

}
