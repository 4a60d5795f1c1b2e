/*
 * Fragment base that inflates a fixed RecyclerView layout and, once the view exists, wires up the
 * swipe-refresh paged list through RefreshRecyclerViewComponent. onViewCreated calls
 * ensureRecyclerView, which runs setupRefreshRecyclerView only while mRecyclerView is still null.
 * The three view and adapter fields back the interface's properties, and the other overrides pass
 * straight through to the interface's default implementations.
 */
package com.quavivik.hsbase.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavivik.hsbase.R
import com.quavivik.hsbase.refresh.RefreshRecyclerViewComponent
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.hsview.SwipeRefreshPageRecyclerView

/**
 * Fragment that shows a swipe-refreshable, paged RecyclerView.
 */
abstract class BaseRecyclerViewFragment<T> : HSBaseFragment(), RefreshRecyclerViewComponent<T> {
    override var mSwipeRefreshPageRecyclerView: SwipeRefreshPageRecyclerView<T>? = null
    override var mRecyclerView: HeaderFooterRecyclerView? = null
    override var mSwipeRefreshRecyclerViewAdapter: SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter<T>? = null
    override fun getSwipeRefreshPageRecyclerView(): SwipeRefreshPageRecyclerView<T>?
        = super.getSwipeRefreshPageRecyclerView()
    override fun getRecyclerView(): HeaderFooterRecyclerView?
        = super.getRecyclerView()

    /**
     * Does nothing unless a subclass overrides it.
     */
    override fun onLoadData() {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ensureRecyclerView()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater?.inflate(R.layout.activity_sample_recyclerview,container,false)


    override fun ensureRecyclerView() {
        if (mRecyclerView == null) {
            // Calling this before onCreateView has produced a root view throws
            // IllegalStateException instead of setting up against nothing.
            val view = view ?: throw IllegalStateException("Content view not yet created")
            setupRefreshRecyclerView(view)
        }
    }

    override fun setupRefreshRecyclerView(view: View?) {
        super.setupRefreshRecyclerView(view)
    }

    override fun onPullStartToRefresh(view: SwipeRefreshPageRecyclerView<*>?) {
        super.onPullStartToRefresh(view)
    }

    override fun onPullEndToRefresh(view: SwipeRefreshPageRecyclerView<*>?) {
        super.onPullEndToRefresh(view)
    }

    override fun setRefreshEnable(enable: Boolean) {
        super.setRefreshEnable(enable)
    }

    override fun setLoadMoreEnable(enable: Boolean) {
        super.setLoadMoreEnable(enable)
    }

    override fun setDataList(dataList: List<T>) {
        super.setDataList(dataList)
    }
}
