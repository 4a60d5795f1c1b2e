package com.quavivik.normandy.app.me.remind

import com.quavivik.hsinterface.common.http.APIPutRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.storage.Storage
import com.quavivik.normandy.host.HostUrls

object MessagePushApi {
    val PUSH_CONFIG = "/api/v1/push_config/"
    private val receiveMessageKey = "isReceiveMessage"
    private val receiveRatingMessageKey = "isReceiveRatingMessage"

    fun getMessagePushConfig(callback: HSAPICallback<MessagePushConfigResult>) {
        val request = HSAPIGetRequest(HostUrls.getNodeHost(), PUSH_CONFIG, HostUrls.getUserToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)

        HSHttpHammer.execute3(request, MessagePushConfigResult::class.java, callback)
    }

    /**
     * The PUT always carries both flags, so the flag not being changed is read from preferences
     * and sent as stored.
     */
    fun putReceiveMessagePushConfig(isOpen: Boolean, callback: HSAPICallback<MessagePushConfigResult>) {
        val isReceiveRatingMessage = Storage.getBoolean(PreferenceStore, "pref_message_rating_switch")

        putPushConfig(isOpen, isReceiveRatingMessage, callback)
    }

    fun putReceiveRatingMessagePushConfig(isOpen: Boolean, callback: HSAPICallback<MessagePushConfigResult>) {
        // The preference keys here differ from the keys sent to the server.
        val isReceiveMessage = Storage.getBoolean(PreferenceStore, "remind_lesson_update_switch")

        putPushConfig(isReceiveMessage, isOpen, callback)
    }

    /**
     * Both flags go as "true"/"false" strings under the server keys, never the preference keys.
     */
    private fun putPushConfig(isReceiveMessage: Boolean, isReceiveRatingMessage: Boolean, callback: HSAPICallback<MessagePushConfigResult>) {
        val request = APIPutRequest(HostUrls.getNodeHost(), PUSH_CONFIG, HostUrls.getUserToken())
                .addParam(receiveMessageKey, isReceiveMessage.toString())
                .addParam(receiveRatingMessageKey, isReceiveRatingMessage.toString())

        HSHttpHammer.execute3(request, MessagePushConfigResult::class.java, callback)
    }
}
