/*
 * Resumes SchemeActivity's woven onCreate body. run reads the activity, the saved Bundle and the
 * join point from state slots 0 to 2 by position, so any other order fails the casts.
 */
package com.quavivik.normandy.app.scheme

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around closure for SchemeActivity.onCreate.
 */
open class OnCreateAroundClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        SchemeActivity.onCreate_aroundBody0(state[0] as SchemeActivity, state[1] as Bundle?, state[2] as JoinPoint)
        return null
    }
}
