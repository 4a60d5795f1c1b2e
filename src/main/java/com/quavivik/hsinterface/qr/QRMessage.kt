/*
 * Holds string keys for QR messages: a type key, success and cancel action values, and a key for
 * the result data, all exposed to Java as static fields.
 */
package com.quavivik.hsinterface.qr

class QRMessage {
    companion object {
        // 消息类型
        @JvmField
        var QR_MESSAGE_TYPE = "qr_type"

        @JvmField
        var QR_MESSAGE_ACTION_SUCCESS = "qr_action_success"

        @JvmField
        var QR_MESSAGE_ACTION_CANCEL = "qr_action_cancel"

        // 消息携带的数据
        @JvmField
        var QR_MESSAGE_RESULT = "qr_par_result"
    }
}
