/*
 * Fetches card details with a GET request to the detail path on the default host. The card IDs are
 * joined into one parameter, and the result is parsed as CardListDetailResult and passed to the
 * callback.
 */
package com.quavivik.normandy.app.card

import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.normandy.app.card.model.CardListDetailResult
import com.quavivik.normandy.host.HostUrls

object CardAPI {
    /**
     * 卡片详情接口
     */
    private val PATH_CARD_DETAIL = "/Card/Detail"

    /**
     * 卡片ID列表
     */
    private val PARAM_CARD_IDS = "cardIds"

    fun requestCardInfo(
            cardIds: LongArray?,
            token: String,
            callback: HSAPICallback<CardListDetailResult>,
            requestType: HSAPIGetRequest.RequestType) {

        // For example, [3, 8, 15] becomes "3,8,15". A null or empty array leaves the string empty,
        // and cardIds is still sent as an empty value.
        val stringBuilder = StringBuilder()
        if (cardIds != null && cardIds.size > 0) {
            cardIds.indices.forEach {
                stringBuilder.append(cardIds[it])
                // A comma goes only between entries, so there is no trailing comma.
                if (it < cardIds.size - 1) {
                    stringBuilder.append(',')
                }
            }
        }
        HSHttpHammer.execute(
                HSAPIGetRequest(HostUrls.getDefaultHost(), PATH_CARD_DETAIL, token).setRequestType(requestType).addParam(PARAM_CARD_IDS, stringBuilder.toString()), CardListDetailResult::class.java, callback)
    }
}
