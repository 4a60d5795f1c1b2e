/*
 * inject must run before any submitError: mErrorSubmit is lateinit and throws
 * UninitializedPropertyAccessException until set, and each later inject replaces the target.
 */
package com.quavivik.hsibusiness.errorsubmit

import com.quavivik.hsibusiness.mmp.IMMPErrorSubmit

/**
 * Forwards error reports to the injected IMMPErrorSubmit.
 */
object ErrorSubmitHammer : IMMPErrorSubmit {

    private lateinit var mErrorSubmit: IMMPErrorSubmit

    fun inject(errorSubmit: IMMPErrorSubmit) {
        mErrorSubmit = errorSubmit
    }

    override fun submitError(module: String?, errorCode: String, errorInfo: String) {
        mErrorSubmit.submitError(module, errorCode, errorInfo)
    }
}
