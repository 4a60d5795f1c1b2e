/*
 * Lets the around advice go on into the activity's creation: run reads the closure's stored state
 * by position and returns null because the woven body returns nothing.
 */
package com.quavivik.hstask.search

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-closure that runs the woven body of SearchActivity.onCreate
open class SearchActivityOnCreateClosure(state: Array<Any?>?) : AroundClosure(state) {
  override fun run(state: Array<Any?>?): Any? {
    // Reads the state captured at construction, not the run argument; slots 0, 1 and 2 must hold
    // the activity, the Bundle and the join point.
    SearchActivity.onCreate_aroundBody0(this.state[0] as SearchActivity, this.state[1] as Bundle?, this.state[2] as JoinPoint?)
    return null
  }
}
