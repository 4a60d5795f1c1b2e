/*
 * Base activity for MVP screens. onCreate builds an AspectJ join point and hands the real setup to
 * PermissionManager's around advice, wrapped in OnCreateAspectClosure, which calls back into
 * onCreate_aroundBody0. That body sets the layout, builds the views, creates the presenter, and
 * then posts onNeedData through the WeakHandler. onDestroy forwards to the presenter after the
 * platform teardown.
 */
package com.quavivik.hsbase.mvp

import android.app.Activity
import android.os.Bundle

import com.badoo.mobile.util.WeakHandler
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.hsbase.activity.HSBaseActivity

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

open abstract class BaseMVPActivity<P : ILifecyclePresenter> :HSBaseActivity(),IMVPView<P> {
    override val presenter: P
        get() = _presenter
    /**
     * Assigned only in onCreate_aroundBody0 after initView, so reading presenter inside initView
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var _presenter: P
    protected val _handler: WeakHandler = WeakHandler()

    protected abstract fun initContentView(): Int

    protected abstract fun initView()

    override fun getActivity(): Activity {
        return this
    }

    override fun close() {
        finish()
    }

    // The real onCreate body runs through the permission aspect as an around closure.
    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)
        // If the advice never proceeds, onCreate_aroundBody0 does not run and the presenter stays
        // unassigned.
        PermissionManager.aspectOf().aroundOnCreate(
                OnCreateAspectClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    fun onCreate_aroundBody0(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        initView()
        _presenter = initPresenter()
        // The 100 ms delay lets the first data request run after creation has finished, not inside
        // it.
        postDelayed(100) {
            _presenter.onNeedData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _presenter.onDestroy()
    }

    protected fun post(action: () -> Unit): Boolean {
        return _handler.post(ActionRunnable(action))
    }

    protected fun postDelayed(delayMillis: Long, action: () -> Unit): Boolean {
        return _handler.postDelayed(ActionRunnable(action), delayMillis)
    }

    companion object {
        /**
         * Describes onCreate's signature for the join point and is built once when the class
         * loads.
         */
        private val onCreateStaticPart: JoinPoint.StaticPart

        init {
            val factory = Factory("BaseMVPActivity.kt", BaseMVPActivity::class.java)
            onCreateStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("4", "onCreate", "com.quavivik.hsbase.mvp.BaseMVPActivity", "android.os.Bundle",
                            "savedInstanceState", "", "void"), 18)
        }
    }

}
