/*
 * Keeps listeners behind weak references, so registering does not keep a listener alive. A
 * subclass turns each broadcast into calls through onActionNotified. notifyAllListener calls
 * listeners at once on the caller's thread while holding the instance lock. postAllListener
 * instead queues one task per listener on the main looper, and those tasks run later without the
 * lock. References whose listener has been collected are skipped on broadcast but stay in the list
 * until clearAllListener.
 */
package com.quavivik.interfaces.common

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * 侦听器管理
 *
 *
 * T：侦听器类型
 * P：侦听器回调参数类型
 * M：辅助参数类型
 */
abstract class AbsListenerManager<T, P, M> : ListenerRegistry<T> {

    /**
     * 侦听器列表
     */
    private var listeners: MutableList<WeakReference<T>> = ArrayList()

    /**
     * 消息handler
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 侦听器事件变化通知
     */
    protected abstract fun onActionNotified(listener: T, actionType: Int, param1: P?, param2: M?, vararg parameters: Any)

    @Synchronized
    override fun registerListener(listener: T?) {
        if (listener == null)
            return
        // Matching uses identity (===), so registering the same object twice is a no-op, but equal
        // distinct objects are each added.
        for (l in listeners) {
            if (listener === l.get()) {
                return
            }
        }
        listeners.add(WeakReference(listener))
    }

    @Synchronized
    override fun unRegisterListener(listener: T?) {
        if (listener == null)
            return
        for (l in listeners) {
            if (listener === l.get()) {
                // Returning right after remove stops the for loop before its iterator is used
                // again, which avoids a ConcurrentModificationException.
                listeners.remove(l)
                return
            }
        }
    }

    /**
     * 向所有侦听器广播事件
     */
    @Synchronized
    protected fun notifyAllListener(actionType: Int) {
        // The overloads chain down, so notifyAllListener(3) reaches onActionNotified with
        // actionType 3, null param1 and param2, and no extra parameters.
        notifyAllListener(actionType, null)
    }

    /**
     * 向所有侦听器广播事件
     */
    @Synchronized
    protected fun notifyAllListener(actionType: Int, param1: P?) {
        notifyAllListener(actionType, param1, null)
    }

    /**
     * 向所有侦听器广播事件
     */
    @Synchronized
    protected fun notifyAllListener(actionType: Int, param1: P?, param2: M?, vararg parameters: Any) {
        // mapNotNull builds a separate list first, so a listener that registers or unregisters
        // during its callback does not disturb this iteration.
        listeners.mapNotNull { it.get() }.forEach {
            onActionNotified(it, actionType, param1, param2, *parameters)
        }
    }

    /**
     * 向所有侦听器广播事件
     */
    @Synchronized
    protected fun postAllListener(actionType: Int) {
        postAllListener(actionType, null)
    }

    /**
     * 向所有侦听器广播事件
     */
    @Synchronized
    protected fun postAllListener(actionType: Int, param1: P?) {
        postAllListener(actionType, param1, null)
    }

    /**
     * 向所有侦听器广播事件
     */
    @Synchronized
    protected fun postAllListener(actionType: Int, param1: P?, param2: M?, vararg parameters: Any) {
        val select = listeners.filter {it.get() != null}
        select.forEach {
            // Each task keeps only the WeakReference, so the listener can still be collected
            // before the task runs; all tasks share one parameters array.
            handler.post(ListenerNotifyTask(it, this, actionType, param1, param2, parameters))
        }
    }

    /**
     * 异步侦听器通知任务
     */
    private class ListenerNotifyTask<T, P, M>(private val reference: WeakReference<T>, private val manager: AbsListenerManager<T, P, M>, private val actionType: Int, private val param1: P?, private val param2: M?, private val parameters: Array<out Any>) : Runnable {

        override fun run() {
            // A listener may have been collected between posting and running, so it is fetched
            // again here.
            val listener = reference.get()
            if (listener != null)
                manager.onActionNotified(listener, actionType, param1, param2, *parameters)
        }
    }

    @Synchronized
    override fun clearAllListener() {
        listeners.clear()
    }
}
