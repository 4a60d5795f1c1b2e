/*
 * Around closure that the permission aspect runs to proceed with onCreate. It ignores its
 * parameter, reads the activity and Bundle from its own state array, and calls
 * onCreate_aroundBody0.
 */
package com.quavivik.hsbase.mvp

import android.os.Bundle

import org.aspectj.runtime.internal.AroundClosure

class OnCreateAspectClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(state: Array<Any?>?): Any? {
        val state = this.state
        (state[0] as BaseMVPActivity<*>).onCreate_aroundBody0(state[1] as Bundle?)
        return null
    }
}
