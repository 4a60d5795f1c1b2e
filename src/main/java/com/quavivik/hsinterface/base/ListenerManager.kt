/*
 * Contract for registering, unregistering and clearing listeners of type T.
 */
package com.quavivik.hsinterface.base

interface ListenerManager<in T> {
    fun registerListener(listener: T?)
    fun unRegisterListener(listener: T?)
    fun clearAllListener()
}
