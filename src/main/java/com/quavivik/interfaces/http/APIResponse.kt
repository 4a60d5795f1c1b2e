/*
 * Holds one request's outcome: status code plus optional headers, parsed data, not-modified flag,
 * timing, message and exception, all mutable.
 */
package com.quavivik.interfaces.http

class APIResponse<T> @JvmOverloads constructor(
        var statusCode: Int,
        var headers: Map<String, String>?= null,
        var data: T? = null,
        var notModified: Boolean = false,
        var networkTimeMs: Long = 0L,
        var message: String? = null,
        var e: Exception? = null)
