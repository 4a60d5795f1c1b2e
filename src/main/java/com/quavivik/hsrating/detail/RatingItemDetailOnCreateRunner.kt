/*
 * AspectJ around-closure that replays RatingItemDetailActivity.onCreate through its unwrapped
 * body.
 */
package com.quavivik.hsrating.detail

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class RatingItemDetailOnCreateRunner(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        val state = state
        // state holds activity, saved Bundle and join point, in that order.
        RatingItemDetailActivity.onCreate_aroundBody0(state[0] as RatingItemDetailActivity, state[1] as Bundle?, state[2] as JoinPoint)
        return null
    }
}
