package com.quavivik.hsutils

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps listeners of one type and hands each notified action to every one of them through
 * [notifyAction], which the subclass maps to the listener's callbacks. Listeners are held weakly,
 * so one that is gone stops receiving actions without being removed.
 */
abstract class AbsListenerManager<T> {

    private val listeners = CopyOnWriteArrayList<WeakReference<T>>()

    fun addListener(listener: T?) {
        if (listener != null && listeners.none { it.get() === listener }) {
            listeners.add(WeakReference(listener))
        }
    }

    fun removeListener(listener: T?) {
        listeners.removeAll { it.get() == null || it.get() === listener }
    }

    /**
     * Sends the action and its params to every live listener, in the order they were added.
     */
    fun notifyAction(action: Int, vararg params: Any?) {
        for (reference in listeners) {
            val listener = reference.get()
            if (listener != null) {
                notifyAction(listener, action, *params)
            }
        }
    }

    abstract fun notifyAction(listener: T?, action: Int, vararg params: Any?)
}
