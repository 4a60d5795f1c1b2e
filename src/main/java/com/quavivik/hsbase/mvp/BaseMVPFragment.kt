package com.quavivik.hsbase.mvp

import android.os.Bundle
import android.view.View
import com.quavivik.hsbase.fragment.HSBaseFragment

/**
 * Fragment half of the MVP pair (see BaseMVPActivity): once the view exists, initView finds the
 * views and the presenter is created; the presenter is asked for data when the page loads lazily,
 * and told when the fragment is destroyed.
 */
abstract class BaseMVPFragment<P : ILifecyclePresenter> : HSBaseFragment(), IMVPView<P> {
    override val presenter: P
        get() = _presenter
    protected lateinit var _presenter: P

    protected abstract fun initView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        _presenter = initPresenter()
    }

    override fun onLoadData() {
        _presenter.onNeedData()
    }

    override fun close() {
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        _presenter.onDestroy()
    }
}
