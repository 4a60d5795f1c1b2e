package com.quavivik.zxing.bridge.decode

import android.util.Log
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.qr.QRMessage
import java.net.URLEncoder

internal class MessagePoster {
    companion object {
        /**
         * The decoded text is URL-encoded into the result query parameter, so characters such as &
         * or ? in it cannot split the URI.
         */
        fun postSuccessMessage(msg: String) {
            Log.i("PostMessage", "postSuccessMessage: ${msg}")
            HSEventBusHammer.instance.post("hsmsg://${QRMessage.QR_MESSAGE_TYPE}/${QRMessage.QR_MESSAGE_ACTION_SUCCESS}?${QRMessage.QR_MESSAGE_RESULT}=${URLEncoder.encode(msg)}")
        }

        fun postUserCancelMessage() {
            Log.i("PostMessage", "postUserCancelMessage")
            HSEventBusHammer.instance.post("hsmsg://${QRMessage.QR_MESSAGE_TYPE}/${QRMessage.QR_MESSAGE_ACTION_CANCEL}")
        }
    }
}
