/*
 * Callback for bus messages, receiving a name, an action and string parameters.
 */
package com.quavivik.hsinterface.eventbus

interface HSEventBusListener {
    fun onReceiveMsg(name: String, action: String, params: Map<String, String>)
}
