/*
 * Singleton that forwards event-bus registration and posting to an injected bus. While mBus is
 * null, every call returns without effect, so events posted before inject runs are lost.
 */
package com.quavivik.hsinterface.eventbus

object HSEventBusHammer : IHSEventBus {

    /**
     * 注意！！！ mBus 为 nullable 的，因此在使用的时候需要检测是否为 null。
     */
    var mBus: IHSEventBus? = null

    /** The name callers reach this object by. */
    @JvmField
    val instance: HSEventBusHammer = this

    /**
     * Replacing the bus does not move listeners registered on the previous one.
     */
    fun inject(bus: IHSEventBus) {
        this.mBus = bus
    }

    override fun register(type: String, listener: HSEventBusListener) {
        mBus?.register(type, listener)
    }

    override fun unregister(type: String, listener: HSEventBusListener) {
        mBus?.unregister(type, listener)
    }

    override fun post(type: String, action: String, paramsMap: Map<String, String>) {
        mBus?.post(type, action, paramsMap)
    }

    override fun post(scheme: String) {
        mBus?.post(scheme)
    }
}
