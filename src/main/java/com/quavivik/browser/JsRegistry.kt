package com.quavivik.browser

/**
 * The app's own JS APIs, each under its business name (BrowserManager.register). The names are what
 * service_getRegisteredBusinessList reports to the page.
 */
object JsRegistry {

    private val bridges = LinkedHashMap<String, BrowserJsBridge>()

    @Synchronized
    fun register(eventName: String?, jsApi: BrowserJsBridge?) {
        if (eventName.isNullOrEmpty() || jsApi == null) {
            return
        }
        bridges[eventName] = jsApi
    }

    @Synchronized
    fun unregister(eventName: String?) {
        bridges.remove(eventName)
    }

    /**
     * A copy in registration order, so callers can go through it while others register.
     */
    @Synchronized
    fun getRegisteredNames(): Set<String> = LinkedHashSet(bridges.keys)
}
