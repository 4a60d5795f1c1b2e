/*
 * Names the query parameters for ordering and paging, exposed as static getters for Java callers.
 */
package com.quavivik.hsinterface.http

class HSHttpConstants {
    companion object {
        @JvmStatic
        val PARAM_ORDER = "order"

        @JvmStatic
        val PARAM_PAGE_SIZE = "limit"

        @JvmStatic
        val PARAM_OFFSET = "start"
    }
}
