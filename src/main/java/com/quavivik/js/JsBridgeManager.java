package com.quavivik.js;

import com.quavivik.js.model.NavigatorActionData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the page's navigator calls (navigator_setTitle, navigator_setAction) on to the screens
 * that show the page's action bar.
 */
public class JsBridgeManager {

    private static volatile JsBridgeManager instance;

    private final List<JsActionListener> listeners = new CopyOnWriteArrayList<>();

    public static JsBridgeManager getInstance() {
        if (instance == null) {
            synchronized (JsBridgeManager.class) {
                if (instance == null) {
                    instance = new JsBridgeManager();
                }
            }
        }
        return instance;
    }

    private JsBridgeManager() {
    }

    public void addListener(JsActionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(JsActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The page's title for the action bar.
     */
    public void setTitle(String title) {
        for (JsActionListener listener : listeners) {
            listener.onActionBarTitleChanged(title);
        }
    }

    /**
     * The page's action buttons for the action bar.
     */
    public void navigate(NavigatorActionData data) {
        for (JsActionListener listener : listeners) {
            listener.onActionBarActionChanged(data);
        }
    }

    public interface JsActionListener {

        void onActionBarTitleChanged(String title);

        void onActionBarActionChanged(NavigatorActionData actionData);
    }
}
