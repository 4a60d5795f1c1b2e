/*
 * Wraps three message endpoints on the node host. Each call builds a request carrying the access
 * token read from AccountManager at that moment. It then hands the request, the result class and
 * the caller's callback to HSHttpHammer.execute. Results arrive only through the callback.
 */
package com.quavivik.normandy.app.message

import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.http.PatchRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpConstants
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.app.message.model.MessageCountResult
import com.quavivik.normandy.app.message.model.MessageListResult
import com.quavivik.normandy.host.HostUrls

class MessageAPI {
    companion object {

        /**
         * The read-all and count paths each add one more segment to this list path.
         */
        private val messagePath = "/api/v1/me/messagesv2"

        private val readAllPath = "/api/v1/me/messagesv2/read"

        private val countPath = "/api/v1/me/messagesv2/count"

        /**
         * Offset and pageSize are added as request parameters under the HSHttpConstants names. The
         * list and count requests are marked NET_ONLY, but read-all sets no type.
         */
        fun getMessages(offset: Int, pageSize: Int, callback: HSAPICallback<MessageListResult>) {

            HSHttpHammer
                .execute(HSAPIGetRequest(HostUrls.getNodeHost(), messagePath, AccountManager.INSTANCE.getAccessToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY).addParam(HSHttpConstants.PARAM_OFFSET, offset).addParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize), MessageListResult::class.java, callback)
        }

        /**
         * Sends a PatchRequest with no parameters and parses the reply into the same
         * MessageListResult type as the list call.
         */
        fun postMessageReadAll(callback: HSAPICallback<MessageListResult>) {

            HSHttpHammer
                .execute(PatchRequest(HostUrls.getNodeHost(), readAllPath, AccountManager.INSTANCE.getAccessToken()), MessageListResult::class.java, callback)
        }

        fun getMessagesCount(callback: HSAPICallback<MessageCountResult>) {

            HSHttpHammer
                .execute(HSAPIGetRequest(HostUrls.getNodeHost(), countPath, AccountManager.INSTANCE.getAccessToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY), MessageCountResult::class.java, callback)
        }

    }
}
