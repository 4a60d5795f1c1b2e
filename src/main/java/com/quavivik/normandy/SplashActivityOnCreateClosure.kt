/*
 * Carries SplashActivity's onCreate body for AspectJ around advice. Slots 0, 1 and 2 of state hold
 * the activity, the nullable Bundle and the JoinPoint.
 */
package com.quavivik.normandy

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class SplashActivityOnCreateClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        SplashActivity.onCreate_aroundBody0(state[0] as SplashActivity, state[1] as Bundle?, state[2] as JoinPoint)
        return null
    }
}
