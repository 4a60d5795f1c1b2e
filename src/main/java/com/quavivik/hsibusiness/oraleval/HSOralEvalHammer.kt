/*
 * Singleton facade for oral evaluation that forwards every call unchanged to the implementation
 * passed to inject. Callers depend only on this object while the concrete scorer is supplied at
 * startup, so inject must run before any other call.
 */
package com.quavivik.hsibusiness.oraleval

import android.app.Activity

object HSOralEvalHammer: IHSOralEval {

    /** The name Java callers reach this object by. */
    @JvmField
    val instance: HSOralEvalHammer = this


    /**
     * This stays unset until inject runs, and any forwarded call made earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHSOralEvalImpl: IHSOralEval
    /**
     * A later call replaces the delegate for all subsequent calls.
     */
    fun inject(impl: IHSOralEval) {
        mHSOralEvalImpl = impl
    }

    override fun registerListener(listener: IHSOralAppraisalListener?) {
        mHSOralEvalImpl.registerListener(listener)
    }

    override fun unRegisterListener(listener: IHSOralAppraisalListener?) {
        mHSOralEvalImpl.unRegisterListener(listener)
    }

    override fun startScore(activity: Activity, audioPath: String, sample: String) {
        mHSOralEvalImpl.startScore(activity, audioPath, sample)
    }

    override fun stopScore() {
        mHSOralEvalImpl.stopScore()
    }

    override fun cancelScore() {
        mHSOralEvalImpl.cancelScore()
    }

    override fun clearAllListener() {
        mHSOralEvalImpl.clearAllListener()
    }

}
