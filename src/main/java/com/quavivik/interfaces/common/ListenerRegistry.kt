package com.quavivik.interfaces.common

/**
 * 注册侦听器管理
 */
interface ListenerRegistry<T> {

    /**
     * 注册侦听器
     */
    fun registerListener(listener: T?)

    /**
     * 解除注册侦听器
     */
    fun unRegisterListener(listener: T?)

    /**
     * 解除所有侦听器
     */
    fun clearAllListener()
}
