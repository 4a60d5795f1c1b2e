package com.quavivik.hssubtask.exercise

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Calls ExerciseChoiceActivity.onCreate_aroundBody0 with the state given at construction, read as
 * activity, bundle, join point in that order.
 */
class ExerciseChoiceOnCreateClosure(state: Array<Any?>) : AroundClosure(state) {
    override fun run(states: Array<Any?>): Any? {
        ExerciseChoiceActivity.onCreate_aroundBody0(
            this.state[0] as ExerciseChoiceActivity,
            this.state[1] as Bundle?,
            this.state[2] as JoinPoint?
        )
        return null
    }
}
