/*
 * View contract that exposes its host Activity, creates its presenter, and has a no-op default
 * close.
 */
package com.quavivik.hsbase.mvp

import android.app.Activity

interface IMVPView<out P : IMVPPresenter> : DataUpdateListener {

    fun close() {}

    fun getActivity(): Activity

    fun initPresenter(): P

    val presenter: P

}
