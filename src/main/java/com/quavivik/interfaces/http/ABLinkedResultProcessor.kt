/*
 * Chains callbacks: each event first runs this link's abstract hook, then forwards to next, so a
 * subclass may rewrite status, body or error before later links see them; start and finish hooks
 * only run side effects.
 */
package com.quavivik.interfaces.http

abstract class ABLinkedResultProcessor : IAPICallback{

    /**
     * Null ends the chain, so events stop after this link's hook.
     */
    var next: IAPICallback? = null
    var request: APIRequest? = null

    override fun onRequestFinish() {
        processRequestFinish()
        next?.onRequestFinish()
    }

    override fun onRequestSuccess(httpStatus: Int, s: String?) {

        val pair = processRequestSuccess(httpStatus, s)

        next?.onRequestSuccess(pair.first, pair.second)
    }

    override fun onRequestFail(httpStatus: Int, s: String?, throwable: Throwable?) {

        val triple = processRequestFail(httpStatus, s, throwable)

        next?.onRequestFail(triple.first, triple.second, triple.third)
    }

    override fun onRequestStart() {
        processRequestStart()
        next?.onRequestStart()
    }

    protected abstract fun processRequestStart()

    protected abstract fun processRequestSuccess(httpStatus: Int, s: String?): Pair<Int, String>

    protected abstract fun processRequestFail(httpStatus: Int, s: String?, throwable: Throwable?): Triple<Int, String, Throwable>

    protected abstract fun processRequestFinish()
}
