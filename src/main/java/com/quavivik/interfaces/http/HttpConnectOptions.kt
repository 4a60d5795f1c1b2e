/*
 * Holds the timeouts and retry settings for a request, copied from a Builder when build runs, so
 * later Builder changes do not touch options already built. The defaults are 10000 ms for each
 * timeout, no retries and a 1500 ms retry delay, and createSimple returns exactly those.
 */
package com.quavivik.interfaces.http

/**
 * Timeouts (milliseconds) and retries for one request.
 */
class HttpConnectOptions private constructor(builder: Builder) {

    val connectTimeout: Int = builder.connectTimeout
    val readTimeout: Int = builder.readTimeout
    val retryCount: Int = builder.retryCount
    val retryDelay: Int = builder.retryDelay

    class Builder {
        var connectTimeout = DEFAULT_TIMEOUT
            private set
        var readTimeout = DEFAULT_TIMEOUT
            private set
        var retryCount = 0
            private set
        var retryDelay = DEFAULT_RETRY_DELAY
            private set

        /**
         * Each setter returns the same Builder for chaining. Values are not checked, so zero or
         * negative numbers pass through unchanged.
         */
        fun connectTimeout(ms: Int) = apply { connectTimeout = ms }
        fun readTimeout(ms: Int) = apply { readTimeout = ms }
        fun retryCount(count: Int) = apply { retryCount = count }
        fun retryDelay(ms: Int) = apply { retryDelay = ms }

        fun build() = HttpConnectOptions(this)
    }

    companion object {
        const val DEFAULT_TIMEOUT = 10000
        const val DEFAULT_RETRY_DELAY = 1500

        @JvmStatic
        fun createSimple(): HttpConnectOptions = Builder().build()
    }
}
