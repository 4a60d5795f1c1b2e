/*
 * Base activity that binds a swipe-refresh paging list whenever its content view is set, through
 * the shared setup in RefreshRecyclerViewComponent. Calling a getter before any layout is set
 * inflates the default sample layout, which in turn triggers the binding.
 */
package com.quavivik.hsbase.activity

import com.quavivik.hsbase.R
import com.quavivik.hsbase.refresh.RefreshRecyclerViewComponent
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.hsview.SwipeRefreshPageRecyclerView

abstract class BaseRecyclerViewActivity<T> : HSBaseActivity(), RefreshRecyclerViewComponent<T> {

    override var mRecyclerView: HeaderFooterRecyclerView? = null
    override var mSwipeRefreshPageRecyclerView: SwipeRefreshPageRecyclerView<T>? = null
    override var mSwipeRefreshRecyclerViewAdapter: SwipeRefreshRecyclerViewBase
    .LoadMoreRecyclerAdapter<T>? = null

    override fun isWithActionBar(): Boolean {
        return false
    }

    /**
     * Inflates only while no list is bound, so later calls keep the current layout.
     */
    override fun ensureRecyclerView() {
        if (mRecyclerView == null) {
            setContentView(R.layout.activity_sample_recyclerview)
        }
    }

    /**
     * Runs after each setContentView, rebinding the list fields to the new content view.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setupRefreshRecyclerView(findViewById(android.R.id.content))
    }
}
