package com.quavivik.hsibusiness.mmp

/**
 * Reports an error of a module with its code and details.
 */
interface IMMPErrorSubmit {
    fun submitError(module: String?, errorCode: String, errorInfo: String)
}
