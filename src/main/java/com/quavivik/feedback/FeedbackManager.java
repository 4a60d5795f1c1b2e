/*
 * Wraps the feedback SDK's static FeedbackAPI behind a one-time init guard: init runs only in the
 * app's main process and then sets a volatile flag, and every other public method first checks
 * that flag and silently returns (or returns null) until init has succeeded. Extra information for
 * a feedback session comes either as a ready JSONObject or through ExtInfoBuilder, whose string
 * map applyExtInfo converts to JSON. Either way it is handed to FeedbackAPI.setAppExtInfo before
 * the activity or fragment is requested. The listener interfaces are adapted to the SDK's Callable
 * and IUnreadCountCallback forms, so callers never implement SDK types directly.
 */
package com.quavivik.feedback;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.quavivik.common.util.DisplayUtils;
import com.quavivik.common.util.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {
    /**
     * Written only by init and read by every other entry point; volatile so that a thread other
     * than the one that ran init sees the update.
     */
    private static volatile boolean initialized;

    public static void init(Application application, String appKey, String appSecret) {
        // Calls from secondary processes return without touching the SDK or the flag, so in those
        // processes every other method stays a no-op.
        if (!ProcessUtils.isMainProcess(application)) {
            return;
        }

        FeedbackAPI.init(application, appKey, appSecret);
        // Set only after FeedbackAPI.init returns; if that call throws, the flag stays false.
        initialized = true;
    }

    public static void openFeedback() {
        if (!initialized) return;

        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * A null builder skips setAppExtInfo entirely, so no ext info is set by this call.
     */
    public static void openFeedbackWithExtras(ExtInfoBuilder ext) {
        if (!initialized) return;

        applyExtInfo(ext);
        FeedbackAPI.openFeedbackActivity();
    }

    public static void openFeedbackWithInfo(JSONObject info) {
        if (!initialized) return;

        FeedbackAPI.setAppExtInfo(info);
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * The SDK receives the close adapter first and the open adapter second; each adapter ignores a
     * null listener and returns null, so either listener may be omitted.
     */
    public static void openFeedbackWithCallbacks(final FeedbackCloseListener closeListener, final FeedbackOpenListener openListener) {
        if (!initialized) return;

        FeedbackAPI.openFeedbackActivity(new Callable() {
                                             @Override
                                             public Object call() throws Exception {
                                                 if (closeListener != null) {
                                                     closeListener.onClosed();
                                                 }
                                                 return null;
                                             }
                                         },
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        if (openListener != null) {
                            openListener.onOpened();
                        }
                        return null;
                    }
                });
    }

    /**
     * Same adapters as openFeedbackWithCallbacks, but the builder's extras are applied first; a
     * null builder applies nothing.
     */
    public static void openFeedbackWithExtrasAndCallbacks(ExtInfoBuilder ext, final FeedbackCloseListener closeListener, final FeedbackOpenListener openListener) {
        if (!initialized) return;
        applyExtInfo(ext);

        FeedbackAPI.openFeedbackActivity(new Callable() {
                                             @Override
                                             public Object call() throws Exception {
                                                 if (closeListener != null) {
                                                     closeListener.onClosed();
                                                 }
                                                 return null;
                                             }
                                         },
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        if (openListener != null) {
                            openListener.onOpened();
                        }
                        return null;
                    }
                });
    }

    /**
     * Passes the JSONObject to the SDK unchanged before opening, in place of the builder
     * conversion.
     */
    public static void openFeedbackWithInfoAndCallbacks(JSONObject info, final FeedbackCloseListener closeListener, final FeedbackOpenListener openListener) {
        if (!initialized) return;
        FeedbackAPI.setAppExtInfo(info);

        FeedbackAPI.openFeedbackActivity(new Callable() {
                                             @Override
                                             public Object call() throws Exception {
                                                 if (closeListener != null) {
                                                     closeListener.onClosed();
                                                 }
                                                 return null;
                                             }
                                         },
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        if (openListener != null) {
                            openListener.onOpened();
                        }
                        return null;
                    }
                });
    }

    /**
     * Returns null when init has not run, so callers must null-check the fragment.
     */
    @Deprecated
    public static Fragment getFeedbackFragment() {
        if (!initialized) return null;

        return FeedbackAPI.getFeedbackFragment();
    }

    @Deprecated
    public static Fragment getFeedbackFragmentWithInfo(JSONObject info) {
        if (!initialized) return null;
        FeedbackAPI.setAppExtInfo(info);
        return FeedbackAPI.getFeedbackFragment();
    }

    @Deprecated
    public static Fragment getFeedbackFragmentWithExtras(ExtInfoBuilder ext) {
        if (!initialized) return null;
        applyExtInfo(ext);
        return FeedbackAPI.getFeedbackFragment();
    }

    /**
     * Hands the SDK callback through unchanged; getUnreadCountWithListener is the adapted form.
     */
    @Deprecated
    public static void getUnreadCount(IUnreadCountCallback callback) {
        if (!initialized) return;
        FeedbackAPI.getFeedbackUnreadCount(callback);
    }

    /**
     * Success forwards the count and error forwards the SDK's code and message; both are dropped
     * when listener is null.
     */
    public static void getUnreadCountWithListener(final UnreadCountListener listener) {
        if (!initialized) return;
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                if (listener != null) {
                    listener.onUnreadCount(count);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onUnreadCountError(code, msg);
                }
            }
        });
    }

    public static void setHistoryTextSize(int px) {
        if (!initialized) return;
        FeedbackAPI.setHistoryTextSize(px);
    }

    public static void setBackIcon(int resId) {
        if (!initialized) return;
        FeedbackAPI.setBackIcon(resId);
    }

    public static void setTranslucent(boolean enable) {
        if (!initialized) return;
        FeedbackAPI.setTranslucent(enable);
    }

    public static void setDefaultContactInfo(String info) {
        if (!initialized) return;
        FeedbackAPI.setDefaultUserContactInfo(info);
    }

    /**
     * The argument is passed through DisplayUtils.dpToPx before it reaches FeedbackAPI, so callers
     * pass dp, not px.
     */
    public static void setTitleBarHeight(int dpi) {
        if (!initialized) return;
        FeedbackAPI.setTitleBarHeight(DisplayUtils.dpToPx(dpi));
    }

    /**
     * Copies every builder entry into a fresh JSONObject, so values arrive as JSON strings even
     * when added as numbers or booleans: put("age", 30) becomes "30". A JSONException stops the
     * loop and is only printed, and the entries copied before it are still sent.
     */
    private static void applyExtInfo(ExtInfoBuilder ext) {
        if (ext != null) {
            JSONObject info = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : ext.extras.entrySet()) {
                    info.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FeedbackAPI.setAppExtInfo(info);
        }
    }

    /**
     * Collects extras as a String-to-String HashMap: every typed put stores the value's string
     * form, a later put with the same key replaces the earlier value, and insertion order is not
     * kept. Instances come only from create(), and each put returns the builder for chaining.
     */
    public static class ExtInfoBuilder {
        /**
         * Package-visible so applyExtInfo can read it directly.
         */
        Map<String, String> extras = new HashMap<String, String>();

        private ExtInfoBuilder() {
        }

        public static ExtInfoBuilder create() {
            return new ExtInfoBuilder();
        }

        public ExtInfoBuilder put(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public ExtInfoBuilder put(String key, int value) {
            extras.put(key, Integer.toString(value));
            return this;
        }

        public ExtInfoBuilder put(String key, long value) {
            extras.put(key, Long.toString(value));
            return this;
        }

        public ExtInfoBuilder put(String key, float value) {
            extras.put(key, Float.toString(value));
            return this;
        }

        public ExtInfoBuilder put(String key, double value) {
            extras.put(key, Double.toString(value));
            return this;
        }

        public ExtInfoBuilder put(String key, boolean value) {
            extras.put(key, Boolean.toString(value));
            return this;
        }

        /**
         * value must be non-null, since toString() is called on it; a null reference throws
         * NullPointerException here.
         */
        public ExtInfoBuilder put(String key, Object value) {
            extras.put(key, value.toString());
            return this;
        }
    }

    public interface FeedbackCloseListener {
        void onClosed();
    }

    public interface FeedbackOpenListener {
        void onOpened();
    }

    public interface UnreadCountListener {
        void onUnreadCount(int count);

        void onUnreadCountError(int code, String msg);
    }
}
