/*
 * AspectJ calls run when the advised onCreate proceeds; it ignores the args passed to run and
 * reads the stored state instead.
 */
package com.quavivik.hsdownload.ui

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-advice closure that runs the original DownloadManagerActivity.onCreate body
class DownloadManagerCreateClosure (args : kotlin.Array<kotlin.Any?>) : AroundClosure(args) {
    override fun run(args: kotlin.Array<kotlin.Any?>): kotlin.Any? {
        var state = this.state
        // The state slots must hold the activity, the nullable Bundle and the join point, in that
        // order, or the casts fail.
        DownloadManagerActivity.onCreate_aroundBody0(state[0] as DownloadManagerActivity, state[1] as Bundle?, state[2] as JoinPoint?)
        return null
    }
}
