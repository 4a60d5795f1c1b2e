/*
 * Unpacks its state array as activity, Bundle and JoinPoint, in that order, calls
 * CardDeleteActivity.onCreate_aroundBody0 with them, and returns null.
 */
package com.quavivik.hstask.lesson.card

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CardDeleteOnCreateAdvice(os: Array<Any?>) : AroundClosure(os) {
    override fun run(os: Array<Any?>): Any? {
        val state = this.state

        CardDeleteActivity.onCreate_aroundBody0(state[0] as CardDeleteActivity, state[1] as Bundle?, state[2] as JoinPoint)

        return null
    }
}
