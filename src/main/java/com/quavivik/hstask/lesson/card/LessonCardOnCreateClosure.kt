/*
 * Lets AspectJ around advice proceed into LessonCardActivity.onCreate_aroundBody0, passing the
 * activity, Bundle and JoinPoint held in its state array, and returns null.
 */
package com.quavivik.hstask.lesson.card

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

open class LessonCardOnCreateClosure(state: Array<Any?>?) : AroundClosure(state) {

    override fun run(state: Array<Any?>): Any? {
        LessonCardActivity.onCreate_aroundBody0(this.state[0] as LessonCardActivity, this.state[1] as Bundle?, this.state[2] as JoinPoint?)
        return null
    }
}
