/*
 * Presenter contract that adds onDestroy, which BaseMVPActivity calls from its own onDestroy.
 */
package com.quavivik.hsbase.mvp

interface ILifecyclePresenter:IMVPPresenter {
    fun onDestroy()
}
