/*
 * Around-advice closure for LessonSlideActivity.onCreate: run unpacks the captured state as
 * activity, bundle and join point, in that order, passes them to onCreate_aroundBody0 and returns
 * null.
 */
package com.quavivik.hssubtask.slide

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class LessonSlideOnCreateAdvice(state: Array<Any?>) : AroundClosure(state) {
    override fun run(states: Array<Any?>): Any? {
        val target: LessonSlideActivity
        val bundle: Bundle?
        val joinPoint: JoinPoint?
        target = this.state[0] as LessonSlideActivity
        bundle = this.state[1] as Bundle?
        joinPoint = this.state[2] as JoinPoint?
        LessonSlideActivity.onCreate_aroundBody0(target, bundle, joinPoint);
        return null
    }
}
