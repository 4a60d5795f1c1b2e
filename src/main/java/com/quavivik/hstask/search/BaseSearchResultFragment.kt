package com.quavivik.hstask.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hstask.R
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView

/**
 * One tab of search results: a header line, a paged list and a loading view. The keyword comes in
 * the arguments under KEY_WORD; a later search (EventBusUtil event 0) replaces it and reloads the
 * first page. Subclasses bind the adapter in initViews and request a page in loadData.
 */
abstract class BaseSearchResultFragment<T> : HSBaseFragment(), SearchTextChangeListener,
        SwipeRefreshAdapterViewBase.PullRefreshListener, OnLoadingViewClickListener {

    lateinit var mListView: SwipeRefreshPageListView<T>
    lateinit var mLoadingView: DataRequestView
    lateinit var mHeaderView: TextView

    var mKeyWord: String = ""

    /** Tags this fragment's requests, so they can be cancelled when it goes. */
    val mRequestTag: String = toString()

    /** The keyword the list was last loaded for; null until the first load. */
    private var mLoadedKeyWord: String? = null

    abstract fun initViews()

    abstract fun loadData(loadType: SwipeRefreshPageListView.LoadDataType)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mKeyWord = arguments?.getString(KEY_WORD) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_result_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        mListView = view.findViewById<View>(R.id.search_result_list) as SwipeRefreshPageListView<T>
        mLoadingView = view.findViewById<View>(R.id.search_result_loading) as DataRequestView
        mHeaderView = view.findViewById<View>(R.id.search_result_header) as TextView
        mListView.setPullRefreshListener(this)
        mLoadingView.setOnLoadingViewClickListener(this)
        initViews()
        super.onViewCreated(view, savedInstanceState)
        EventBusUtil.register(this)
    }

    /** Runs when the tab is shown; loads once per keyword. */
    override fun onLoadData() {
        if (mKeyWord != mLoadedKeyWord) {
            mLoadedKeyWord = mKeyWord
            loadData(SwipeRefreshPageListView.LoadDataType.INIT)
        }
    }

    override fun onSearch(keyword: String) {
        mKeyWord = keyword
        // Only a shown page reloads now; a hidden tab reloads when it is shown.
        if (view != null && userVisibleHint) {
            onLoadData()
        }
    }

    override fun onPullStartToRefresh(view: SwipeRefreshAdapterViewBase<*>?) {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
    }

    override fun onPullEndToRefresh(view: SwipeRefreshAdapterViewBase<*>?) {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
    }

    override fun onLoadingViewClicked(status: LoadingStatus?) {
        if (status == LoadingStatus.STATUS_ERROR) {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT)
        }
    }

    override fun onDestroyView() {
        EventBusUtil.unregister(this)
        HSHttpHammer.cancelRequests(mRequestTag)
        mLoadedKeyWord = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_WORD = "key_word"
    }
}
