package com.quavivik.hsibusiness.report

import com.quavivik.hsibusiness.errorsubmit.ErrorSubmitHammer

/**
 * Reports an app-level event code with its detail (e.g. the player's "10001" error with the audio
 * address) through the injected error submitter, under the module "app".
 */
object BIReporter {

    private const val MODULE = "app"

    fun report(code: String, message: String) {
        ErrorSubmitHammer.submitError(MODULE, code, message)
    }
}
