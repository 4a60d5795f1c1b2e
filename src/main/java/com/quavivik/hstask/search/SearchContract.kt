/*
 * Pairs a presenter that receives submitted search keywords with a view that starts a search for
 * one.
 */
package com.quavivik.hstask.search

import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView

interface SearchContract {
    interface Presenter : ILifecyclePresenter{
        fun submitSearch(keyword: String?  )
    }

    interface View : IMVPView<Presenter> {

        fun startSearch(keyword : String?)
    }
}
