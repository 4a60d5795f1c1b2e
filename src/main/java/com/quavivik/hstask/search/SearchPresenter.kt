/*
 * Trims a submitted keyword, stores it and dispatches it through EventBusUtil with 0; the
 * lifecycle hooks do nothing.
 */
package com.quavivik.hstask.search

class SearchPresenter(val view: SearchContract.View) : SearchContract.Presenter {
    override fun onNeedData() {
    }

    override fun onDestroy() {
    }

    private var mCurrentKeyword: String? = null
    override fun submitSearch(keyword: String?) {
        // A null keyword is ignored and the stored keyword stays unchanged.
        if (keyword != null) {
            // strip leading and trailing control characters and spaces
            val trimmed = keyword.trim { it <= ' ' }
            // An all-blank keyword trims to empty but is still stored and dispatched.
            mCurrentKeyword = trimmed
            EventBusUtil.dispatch(0, trimmed)
        }
    }
}
