/*
 * Eagerly created singleton that maps a Context to the OnShareListener registered for it, so share
 * code can look up the listener for a given Context.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.model.ShareInfo;

import java.util.HashMap;

/**
 * 分享功能注册器
 */
public class ShareRegistry {

    public interface OnShareListener {
       public void onShare(Activity activity, ShareInfo info, String from);
    }

    private static ShareRegistry INSTANCE = new ShareRegistry();

    private OnShareListener defaultListener;

    /**
     * key-register context
     * value-share listener
     */
    private HashMap<Context, OnShareListener> listenerMap = new HashMap<Context, OnShareListener>();

    public static ShareRegistry getInstance() {
        return INSTANCE;
    }

    public OnShareListener getShareListener(Context tag) {
        if (tag != null && listenerMap != null) {
            return listenerMap.get(tag);
        }

        return null;
    }

    public void registerListener(Context context, OnShareListener listener) {
        // A null context or listener is ignored, and registering a Context again replaces its
        // listener. Each entry holds its Context strongly until unregisterListener removes it.
        if (context != null && listenerMap != null && listener != null) {
            listenerMap.put(context, listener);
        }
    }

    public void unregisterListener(Context context) {
        if (context != null && listenerMap != null) {
            listenerMap.remove(context);
        }
    }
}
