/*
 * Singleton that relays listening-detail request events to listeners held by AbsListenerManager,
 * mapping each TYPE_ constant to one listener method. Start and rest carry no parameters. Success
 * and fail carry a detail result and an index, and success may add a from-cache flag.
 */
package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hsutils.AbsListenerManager;

public class ListeningDetailRequestNotifier extends AbsListenerManager<ListeningDetailRequestNotifier.ListeningDetailRequestListener> {
    public static interface ListeningDetailRequestListener {
        public abstract void onRequestCallbackOnFail(ListeningSubtaskV2DetailResult result, int index);

        public abstract void onRequestCallbackOnRest();

        public abstract void onRequestCallbackOnStart();

        public abstract void onRequestCallbackOnSuccess(ListeningSubtaskV2DetailResult result, int index, boolean fromCache);
    }
    private static ListeningDetailRequestNotifier instance = null;
    public static final int TYPE_FAIL = 2;
    public static final int TYPE_REST = 3;
    public static final int TYPE_START = 0;
    public static final int TYPE_SUCCESS = 1;

    public static ListeningDetailRequestNotifier getInstance() {
        // Created lazily once; the lock and the repeated null check keep threads that race on
        // first use from creating two instances.
        if(ListeningDetailRequestNotifier.instance == null) {
            synchronized(ListeningDetailRequestNotifier.class) {
                if(ListeningDetailRequestNotifier.instance == null) {
                    ListeningDetailRequestNotifier.instance = new ListeningDetailRequestNotifier();
                }
            }
        }

        return ListeningDetailRequestNotifier.instance;
    }

    private ListeningDetailRequestNotifier() {
        super();
    }

    @Override
    public void notifyAction(ListeningDetailRequestListener listener, int type, Object... params) {
        ListeningSubtaskV2DetailResult result;
        int index = 0;
        switch(type) {
            case TYPE_START: {
                listener.onRequestCallbackOnStart();
                break;
            }
            case TYPE_SUCCESS: {
                // The third parameter is optional and defaults to false.
                boolean fromCache = false;
                if(params.length >= 3) {
                    // params[2] must be a Boolean. For example, (result, 2, TRUE) calls
                    // onRequestCallbackOnSuccess(result, 2, true), while (result, 2) passes false.
                    fromCache = ((Boolean) params[2]).booleanValue();
                }

                // Unlike fail, success has no fallbacks: fewer than two params, or a null index,
                // throws.
                listener.onRequestCallbackOnSuccess(((ListeningSubtaskV2DetailResult)params[0]), ((int)(((Integer)params[1]))), fromCache);
                break;
            }
            case TYPE_FAIL: {
                // Missing fail params fall back to a null result and index 0. For example,
                // notifying TYPE_FAIL with no params calls onRequestCallbackOnFail(null, 0).
                if(params.length > 0) {
                    result = ((ListeningSubtaskV2DetailResult)params[0]);
                }
                else {
                    result = null;
                }

                if(params.length > 1) {
                    // A null params[1] fails here on unboxing; only a missing entry falls back to
                    // 0.
                    index = ((int)(((Integer)params[1])));
                }

                listener.onRequestCallbackOnFail(result, index);
                break;
            }
            case TYPE_REST: {
                // Rest takes no parameters, and any type outside 0 to 3 calls nothing.
                listener.onRequestCallbackOnRest();
                break;
            }
        }
    }
}
