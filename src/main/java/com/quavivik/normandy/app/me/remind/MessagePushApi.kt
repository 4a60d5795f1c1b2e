/*
 * Keeps the two push-notification switches (lesson updates and rating messages) in step between
 * local preferences and the server's push-config endpoint. The GET and PUT calls share one path
 * and the user token, and every PUT carries both switch values. The setters store the user's
 * choice first and send it afterwards. A failed PUT writes the previous state back through
 * applySwitch. requestSwitchStates uses the same applySwitch path for the values the server
 * returns, so the preferences and the single registered listener change together.
 */
package com.quavivik.normandy.app.me.remind

import android.content.Context
import com.quavivik.hsinterface.common.http.PutRequest as APIPutRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.normandy.constants.PreferenceKeys
import com.quavivik.normandy.host.HostUrls

object MessagePushApi {
    val PUSH_CONFIG = "/api/v1/push_config/"
    private val receiveMessageKey = "isReceiveMessage"
    private val receiveRatingMessageKey = "isReceiveRatingMessage"

    /**
     * NET_ONLY keeps this read from being answered by anything but the network, so
     * requestSwitchStates sees the server's current values.
     */
    fun getMessagePushConfig(callback: HSAPICallback<MessagePushConfigResult>) {
        val request = HSAPIGetRequest(HostUrls.getNodeHost(), PUSH_CONFIG, HostUrls.getUserToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)

        HSHttpHammer.execute(request, MessagePushConfigResult::class.java, callback)
    }

    fun putReceiveMessagePushConfig(isOpen: Boolean, callback: HSAPICallback<MessagePushConfigResult>) {
        // The PUT replaces both fields, so the unchanged rating switch is read from preferences
        // (under a literal key) and sent alongside the new value.
        val isReceiveRatingMessage = PreferenceStore.getBoolean("pref_message_rating_switch", false, true)

        putPushConfig(isOpen, isReceiveRatingMessage, callback)
    }

    fun putReceiveRatingMessagePushConfig(isOpen: Boolean, callback: HSAPICallback<MessagePushConfigResult>) {
        // Same pairing as above, with the roles swapped: the stored lesson-update value is sent
        // with the new rating value.
        val isReceiveMessage = PreferenceStore.getBoolean("remind_lesson_update_switch", false, true)

        putPushConfig(isReceiveMessage, isOpen, callback)
    }

    private fun putPushConfig(isReceiveMessage: Boolean, isReceiveRatingMessage: Boolean, callback: HSAPICallback<MessagePushConfigResult>) {
        // Both flags travel as the strings "true" or "false" under the config names that the
        // listener later receives.
        val request = APIPutRequest(HostUrls.getNodeHost(), PUSH_CONFIG, HostUrls.getUserToken())
                .addParam(receiveMessageKey, isReceiveMessage.toString())
                .addParam(receiveRatingMessageKey, isReceiveRatingMessage.toString())

        HSHttpHammer.execute(request, MessagePushConfigResult::class.java, callback)
    }

    /**
     * Told when the server's answer sets a switch: the switch's config name and its state.
     */
    private var switchChangedListener: ((String, Boolean) -> Unit)? = null

    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    fun setOnSwitchChangedListener(listener: (switchName: String, switchState: Boolean) -> Unit) {
        switchChangedListener = listener
    }

    /** Config name of the lesson-update push switch. */
    fun lessonUpdateConfigName(): String = receiveMessageKey

    /** Config name of the rating-message push switch. */
    fun ratingMessageConfigName(): String = receiveRatingMessageKey

    /** The lesson-update push switch as last stored (off until the user or the server sets it). */
    fun isLessonUpdateOn(): Boolean =
            PreferenceStore.getBoolean(PreferenceKeys.REMIND_LESSON_UPDATE_SWITCH, false, true)

    /** The rating-message push switch as last stored. */
    fun isMessageOn(): Boolean =
            PreferenceStore.getBoolean(PreferenceKeys.MESSAGE_RATING_SWITCH, false, true)

    /**
     * Stores the user's choice and sends it; when the server refuses, the stored switch goes back
     * and the listener hears the old state.
     */
    fun setLessonUpdateSwitch(context: Context, isOpen: Boolean) {
        // The preference is written before the request goes out, so the UI reflects the choice at
        // once. SwitchCallback undoes it on failure.
        PreferenceStore.putBoolean(PreferenceKeys.REMIND_LESSON_UPDATE_SWITCH, isOpen, true)
        // The old state is taken as !isOpen. For example, turning the switch on stores true, and a
        // failed PUT stores false again and calls the listener with ("isReceiveMessage", false).
        putReceiveMessagePushConfig(isOpen, SwitchCallback(PreferenceKeys.REMIND_LESSON_UPDATE_SWITCH, receiveMessageKey, !isOpen))
    }

    fun setMessageSwitch(context: Context, isOpen: Boolean) {
        PreferenceStore.putBoolean(PreferenceKeys.MESSAGE_RATING_SWITCH, isOpen, true)
        putReceiveRatingMessagePushConfig(isOpen, SwitchCallback(PreferenceKeys.MESSAGE_RATING_SWITCH, receiveRatingMessageKey, !isOpen))
    }

    /**
     * Asks the server for both switches; each is stored and handed to the listener.
     */
    fun requestSwitchStates() {
        getMessagePushConfig(object : HSAPICallback<MessagePushConfigResult>() {
            override fun onRequestSuccess(data: MessagePushConfigResult, httpStatus: Int) {
                // A response without data leaves both stored switches and the listener untouched.
                val config = data.data ?: return
                applySwitch(PreferenceKeys.REMIND_LESSON_UPDATE_SWITCH, receiveMessageKey, config.isIsReceiveMessage)
                applySwitch(PreferenceKeys.MESSAGE_RATING_SWITCH, receiveRatingMessageKey, config.isReceiveRatingMessage)
            }
        })
    }

    private fun applySwitch(preferenceKey: String, configName: String, state: Boolean) {
        // The store comes before the listener call, so a listener that reads isLessonUpdateOn or
        // isMessageOn sees the new value.
        PreferenceStore.putBoolean(preferenceKey, state, true)
        switchChangedListener?.invoke(configName, state)
    }

    /**
     * Only failure is overridden. On success nothing is stored or announced, because the
     * optimistic write already holds the chosen state.
     */
    private class SwitchCallback(private val preferenceKey: String, private val configName: String,
                                 private val oldState: Boolean) : HSAPICallback<MessagePushConfigResult>() {
        override fun onRequestFail(data: MessagePushConfigResult, httpStatus: Int): Boolean {
            applySwitch(preferenceKey, configName, oldState)
            // The revert happens first, then the base class's handling runs, and its Boolean
            // result is returned unchanged.
            return super.onRequestFail(data, httpStatus)
        }
    }
}
