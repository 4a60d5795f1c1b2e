/*
 * Runs MessageActivity.onCreate_aroundBody0 with the activity, optional Bundle and JoinPoint taken
 * from state slots 0, 1 and 2, ignoring args and returning null.
 */
package com.quavivik.normandy.app.message

import android.os.Bundle

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * 执行被拦截的 MessageActivity.onCreate
 */
class MessageActivityOnCreateClosure(state: Array<Any?>) : AroundClosure(state) {

    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        MessageActivity.onCreate_aroundBody0(state[0] as MessageActivity, state[1] as Bundle?, state[2] as JoinPoint?)
        return null
    }
}
