/*
 * Runs RemindActivity's onCreate body when its around advice proceeds. The state array holds the
 * activity at index 0, a nullable Bundle at 1 and the JoinPoint at 2. The call arguments are
 * ignored and the result is always null.
 */
package com.quavivik.normandy.app.me.remind

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class RemindActivityOnCreateClosure(state: Array<Any?>?) : AroundClosure(state) {


    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        val `this` = state[0] as RemindActivity
        val bundle = state[1] as Bundle?
        val thisJoinPoint = state[2] as JoinPoint

        RemindActivity.onCreate_aroundBody0(`this`, bundle, thisJoinPoint)
        return null
    }
}
