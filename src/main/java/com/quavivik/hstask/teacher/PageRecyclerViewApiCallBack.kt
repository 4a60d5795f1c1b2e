/*
 * Feeds the pages of a list request into a SwipeRefreshPageRecyclerView according to the load type
 * given at construction. On success the items are either appended or replace the data, with a
 * total padded by headerFooterCount; on failure the view is reset or its load-more is ended.
 * Neither callback touches anything when the list view is null.
 */
package com.quavivik.hstask.teacher

import com.quavivik.hsbase.api.apimodel.BaseRequestListData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsview.SwipeRefreshPageRecyclerView
import java.io.Serializable

open class PageRecyclerViewApiCallBack<I : Serializable, D : BaseRequestListData<I>>
@JvmOverloads
constructor(listView: SwipeRefreshPageRecyclerView<I>?, private var headerFooterCount: Int = 0, loadDataType: SwipeRefreshPageRecyclerView.LoadDataType) : HSAPICallback<D>() {
    protected var mListView: SwipeRefreshPageRecyclerView<I>? = listView
    protected var mLoadDataType: SwipeRefreshPageRecyclerView.LoadDataType = loadDataType

    override fun onRequestSuccessFromCache(data: D, httpStatus: Int, fromCache: Boolean) {
        super.onRequestSuccessFromCache(data, httpStatus, fromCache)

        mListView?.let {
            when (mLoadDataType) {
                SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE -> mListView!!.appendItems(data.datas)
                // The total passed includes headerFooterCount, e.g. totalCount 20 with
                // headerFooterCount 1 passes 21.
                SwipeRefreshPageRecyclerView.LoadDataType.REFRESH -> mListView!!.setData(data.datas, data.totalCount + headerFooterCount)
                SwipeRefreshPageRecyclerView.LoadDataType.INIT -> {
                    // On INIT a result served from cache turns the refresh indicator on before the
                    // data is set.
                    if (fromCache) mListView!!.setRefreshing(true)
                    mListView!!.setData(data.datas, data.totalCount + headerFooterCount)
                }
            }
        }
    }

    override fun onRequestFail(data: D, httpStatus: Int): Boolean {
        var isConsume = false
        super.onRequestFail(data, httpStatus)

        // The failure counts as handled whenever a list view is attached.
        mListView?.let {
            when (mLoadDataType) {
                SwipeRefreshPageRecyclerView.LoadDataType.REFRESH -> mListView!!.initView()
                // INIT failures fall to the empty branch, so the view is left as is, but they are
                // still reported as consumed.
                SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE -> mListView!!.onLoadComplete(true, false)
                else -> {}
            }
            isConsume = true
        }

        return isConsume
    }
}
