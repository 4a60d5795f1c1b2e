/*
 * Keeps a duplicate-free list of weakly referenced listeners and sends action notifications to
 * subclasses through onActionNotified. Registration ignores null and compares listeners by
 * identity. A listener that nothing else holds can be collected and then silently stops receiving
 * calls. Each notification first snapshots the live references, then either calls onActionNotified
 * directly or posts one main-thread task per listener. Every method except onActionNotified
 * synchronizes on the instance.
 */
package com.quavivik.hsinterface.base

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

abstract class AbsListenerManager<in T, in P, in M> : ListenerManager<T> {

    /**
     * Cleared references stay in this list until unregistered or cleared, because notification
     * only skips them.
     */
    private val wrListenerList: MutableList<WeakReference<T>>
    private val handler: Handler

    init {
        this.wrListenerList = ArrayList()
        // Bound to the main looper, so postAllListener runs callbacks on the main thread whichever
        // thread calls it.
        this.handler = Handler(Looper.getMainLooper())
    }

    @Synchronized override fun registerListener(listener: T?) {
        if (listener == null) {
            return
        }
        for (tWeakReference in wrListenerList) {
            // Identity decides duplicates, so registering the same object twice leaves one entry.
            if (listener === tWeakReference.get()) {
                return
            }
        }
        val wr = WeakReference(listener)
        wrListenerList.add(wr)
    }

    @Synchronized override fun unRegisterListener(listener: T?) {
        if (listener == null) {
            return
        }
        for (tWeakReference in wrListenerList) {
            if (listener === tWeakReference.get()) {
                // Returning right after the removal stops iteration over the now-modified list.
                wrListenerList.remove(tWeakReference)
                return
            }
        }
    }

    @Synchronized protected fun notifyAllListener(actionType: Int) {
        notifyAllListener(actionType, null)
    }

    @Synchronized protected fun notifyAllListener(actionType: Int, param1: P?) {
        notifyAllListener(actionType, param1, null)
    }

    // Delivers to every live listener on the calling thread.
    @Synchronized protected fun notifyAllListener(actionType: Int, param1: P?, param2: M?, vararg params: Any) {
        // The snapshot lets onActionNotified register or unregister listeners without breaking
        // this loop.
        val copyList = ArrayList<WeakReference<T>>()
        for (tWeakReference in wrListenerList) {
            if (tWeakReference.get() != null) {
                copyList.add(tWeakReference)
            }
        }
        for (tWeakReference in copyList) {
            // A listener collected since the snapshot was taken is skipped.
            tWeakReference.get()?.let { onActionNotified(it, actionType, param1, param2, *params) }
        }
    }

    @Synchronized protected fun postAllListener(actionType: Int) {
        postAllListener(actionType, null)
    }

    @Synchronized protected fun postAllListener(actionType: Int, param1: P?) {
        postAllListener(actionType, param1, null)
    }

    // Delivers to every live listener on the main thread.
    @Synchronized protected fun postAllListener(actionType: Int, param1: P?, param2: M?, vararg params: Any) {
        val copyList = ArrayList<WeakReference<T>>()
        for (tWeakReference in wrListenerList) {
            if (tWeakReference.get() != null) {
                copyList.add(tWeakReference)
            }
        }
        for (tWeakReference in copyList) {
            // Each task checks the reference again when it runs, because the listener may be
            // collected before the main thread reaches it.
            handler.post {
                if (tWeakReference.get() != null) {
                    onActionNotified(tWeakReference.get() as T, actionType, param1, param2, *params)
                }
            }
        }
    }

    @Synchronized override fun clearAllListener() {
        wrListenerList.clear()
    }

    protected abstract fun onActionNotified(listener: T, actionType: Int, param1: P?, param2: M?, vararg params: Any)
}
