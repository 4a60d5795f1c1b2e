/*
 * Carries the activity, its saved-state Bundle and the JoinPoint in a state array and runs
 * TeacherDetailActivity.onCreate_aroundBody0 with them.
 */
package com.quavivik.hstask.teacher

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-advice closure that proceeds to the original onCreate body.
class TeacherDetailOnCreateClosure(state: Array<Any?>) : AroundClosure(state) {

    override fun run(state: Array<Any>): Any? {
        // Reads this.state, not the run argument, so the array must be ordered activity, Bundle,
        // JoinPoint.
        val activity      = this.state[0] as TeacherDetailActivity
        val savedInstance = this.state[1] as Bundle?
        val joinPoint     = this.state[2] as JoinPoint
        TeacherDetailActivity.onCreate_aroundBody0(activity, savedInstance, joinPoint)
        return null
    }
}
