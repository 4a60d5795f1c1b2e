/*
 * Process-wide registry that passes EventEmitResult events to every registered JsEventListener in
 * registration order, along with the callback name and JSCallbackContext so listeners can answer
 * the page. The single instance is created lazily on the first getInstance call.
 */
package com.quavivik.js;

import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

/**
 * JsEventDispatcher
 */
public class JsEventDispatcher {

    private volatile static JsEventDispatcher instance;

    private JsEventListener listener;

    /**
     * getInstance
     *
     * @return JsEventDispatcher
     */
    public static JsEventDispatcher getInstance() {
        // Double-checked locking; the volatile field ensures other threads never see a partly
        // constructed instance.
        if (instance == null) {
            synchronized (JsEventDispatcher.class) {
                if (instance == null) {
                    instance = new JsEventDispatcher();
                }
            }
        }
        return instance;
    }

    private JsEventDispatcher() {
    }

    /**
     * addListener
     *
     * @param listener JsEventListener
     */
    public void addListener(JsEventListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry,
        // and that listener is notified once per dispatch.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * removeListener
     *
     * @param listener JsEventListener
     */
    public void removeListener(JsEventListener listener) {
        // Removes the first equal entry; a listener that is not registered is ignored.
        listeners.remove(listener);
    }

    // for 支持多个channel
    private List<JsEventListener> listeners = new ArrayList<JsEventListener>();

    /**
     * 分发js事件
     *
     * @param result     EventEmitResult
     * @param callback   String
     * @param jsCallback JSCallbackContext
     */
    public void dispatchEmitEvent(EventEmitResult result, String callback, JSCallbackContext jsCallback) {
        // Listeners run synchronously on the caller's thread over an unsynchronized ArrayList. A
        // listener must not add or remove listeners during dispatch, or the iterator throws
        // ConcurrentModificationException.
        for (JsEventListener listener : listeners) {
            listener.onJSEmitEvent(result, callback, jsCallback);
        }
    }

    /**
     * JsEventListener
     */
    public interface JsEventListener {
        /**
         * 处理js事件
         *
         * @param result     EventEmitResult
         * @param callback   String
         * @param jsCallback JSCallbackContext
         */
        void onJSEmitEvent(EventEmitResult result, String callback, JSCallbackContext jsCallback);
    }

}
