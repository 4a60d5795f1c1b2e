package com.quavivik.hseventbus

import android.os.Handler
import android.os.Looper
import com.quavivik.hsinterface.eventbus.HSCurrentThreadEventBusListener
import com.quavivik.hsinterface.eventbus.HSEventBusListener
import com.quavivik.hsinterface.eventbus.IHSEventBus
import java.net.URLDecoder

class HSEventBusImpl : IHSEventBus{
    /**
     * The map itself is the lock for every read and write of it; sets are created on first
     * registration and stay in the map after their last listener is removed.
     */
    var mHJEventBusListeners = mutableMapOf<String, MutableSet<HSEventBusListener>>()
    private val HS_SCHEME_PREFIX = "hsmsg://"
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Handler() binds to the looper of the thread that builds this bus, so that thread must have a
     * looper, and HSCurrentThreadEventBusListener callbacks run on it rather than on the posting
     * thread.
     */
    private val mHandler = Handler()

    override fun register(type: String, listener: HSEventBusListener) {
        synchronized(mHJEventBusListeners) {
            if (mHJEventBusListeners[type] == null) {
                mHJEventBusListeners[type] = mutableSetOf()
            }
            mHJEventBusListeners[type]?.add(listener)
        }
    }

    override fun unregister(type: String, listener: HSEventBusListener) {
        synchronized(mHJEventBusListeners) {
            mHJEventBusListeners[type]?.remove(listener)
        }
    }

    override fun post(type: String, action: String, paramsMap: Map<String, String>) {
        var listeners: MutableSet<HSEventBusListener>? = null
        synchronized(mHJEventBusListeners) {
            // Copying under the lock lets listeners register or unregister while callbacks are
            // delivered, and an unknown type yields null, so nothing is queued.
            listeners = mHJEventBusListeners[type]?.toMutableSet()
        }

        listeners?.forEach {
            if (it is HSCurrentThreadEventBusListener){
                mHandler.post {
                    it.onReceiveMsg(type, action, paramsMap)
                }
            }else{
                mMainHandler.post {
                    it.onReceiveMsg(type, action, paramsMap)
                }
            }
        }
    }

    // Scheme format: hsmsg://type/action?key=value&key=value
    override fun post(scheme: String) {
        if (scheme.startsWith(HS_SCHEME_PREFIX)) {
            try {
                val queryIndex = scheme.indexOf("?")
                var schemeIdentifier: String
                var query = ""
                if (queryIndex > 0){
                    schemeIdentifier = scheme.substring(startIndex = HS_SCHEME_PREFIX.length, endIndex = queryIndex)
                    // Only the text between the first and a second "?" becomes the query.
                    query = scheme.split("?")[1]
                }else{
                    schemeIdentifier = scheme.substring(startIndex = HS_SCHEME_PREFIX.length, endIndex = scheme.length)
                }
                val type = schemeIdentifier.split("/")[0]
                val action = schemeIdentifier.split("/")[1]
                val paramsMap = mutableMapOf<String, String>()
                if (query != ""){
                    query.split("&").forEach { param ->
                        val paramArray = param.split("=")
                        val paramsKey = paramArray[0]
                        val paramsValue = URLDecoder.decode(paramArray[1],"utf-8")
                        paramsMap[paramsKey] = paramsValue
                    }
                }
                post(type, action, paramsMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
