/*
 * Presenter contract whose onNeedData BaseMVPActivity posts 100 ms after creation.
 */
package com.quavivik.hsbase.mvp

interface IMVPPresenter : UserActionListener {

    fun onNeedData()

}
