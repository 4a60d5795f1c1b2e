/*
 * Reports a typed result on success, or a status and optional message on failure.
 */
package com.quavivik.hsibusiness.task

interface TaskCallback<T> {
    fun onSucceed(data: T)
    fun onFailed(status: Int, message: String?)
}
