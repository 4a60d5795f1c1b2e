/*
 * Shared default logic for screens that show a paged list with pull-to-refresh and load-more.
 * setupRefreshRecyclerView fills the three state fields from a view tree, registers the
 * implementer as page listener and installs the adapter from getAdapter. After that, pull gestures
 * reach loadDataSource, and setDataList pushes loaded items into the adapter. The getters call
 * ensureRecyclerView first, so the implementer can create the views lazily.
 */
package com.quavivik.hsbase.refresh

import android.view.View
import com.quavivik.hsbase.R
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.hsview.SwipeRefreshPageRecyclerView
import com.lordario.andex.view.find

interface RefreshRecyclerViewComponent<T> : SwipeRefreshPageRecyclerView.PageListener {

    fun setupRefreshRecyclerView(view: View?) {
        // With a null view the list fields stay null and the later view calls are skipped, but the
        // adapter field is still filled from getAdapter.
        mSwipeRefreshPageRecyclerView = view?.let {
            it.find<View>(R.id.base_recyclerview) as SwipeRefreshPageRecyclerView<T>
        }
        mRecyclerView = mSwipeRefreshPageRecyclerView?.recyclerView
        mSwipeRefreshPageRecyclerView?.setPageListener(this)
        // Setup starts with swipe refresh on and load-more off, so the implementer enables
        // load-more itself.
        setRefreshEnable(true)
        setLoadMoreEnable(false)
        mSwipeRefreshRecyclerViewAdapter = getAdapter()
        mSwipeRefreshPageRecyclerView?.setAdapter(mSwipeRefreshRecyclerViewAdapter)
    }

    fun getSwipeRefreshPageRecyclerView(): SwipeRefreshPageRecyclerView<T>? {
        ensureRecyclerView()
        return mSwipeRefreshPageRecyclerView
    }

    fun setLoadMoreEnable(enable: Boolean) {
        mSwipeRefreshPageRecyclerView?.setLoadMoreEnabled(enable)
    }

    fun setRefreshEnable(enable: Boolean) {
        mSwipeRefreshPageRecyclerView?.setSwipeEnabled(enable)
    }

    fun getAdapter(): SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter<T>?
    
    fun setDataList(dataList: List<T>) {
        // Replaces all items and redraws the whole list rather than individual rows.
        mSwipeRefreshRecyclerViewAdapter?.setItems(dataList)
        mSwipeRefreshRecyclerViewAdapter?.notifyDataSetChanged()
    }

    fun getRecyclerView(): HeaderFooterRecyclerView? {
        ensureRecyclerView()
        return mRecyclerView
    }

    fun loadDataSource(loadDataType: SwipeRefreshPageRecyclerView.LoadDataType)

    fun ensureRecyclerView()

    /**
     * Pulling at the end of the list maps to LOAD_MORE, and pulling at the start maps to REFRESH.
     */
    override fun onPullEndToRefresh(view: SwipeRefreshPageRecyclerView<*>?) {
        loadDataSource(SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE)
    }

    override fun onPullStartToRefresh(view: SwipeRefreshPageRecyclerView<*>?) {
        loadDataSource(SwipeRefreshPageRecyclerView.LoadDataType.REFRESH)
    }

    var mRecyclerView: HeaderFooterRecyclerView?

    var mSwipeRefreshPageRecyclerView: SwipeRefreshPageRecyclerView<T>?

    var mSwipeRefreshRecyclerViewAdapter: SwipeRefreshRecyclerViewBase
    .LoadMoreRecyclerAdapter<T>?

}
