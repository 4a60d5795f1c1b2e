/*
 * Shows server-provided hot search words and locally stored search history in one ListView, with
 * the hot words in a header flow layout, history as list rows and a clear button in the footer.
 * onCreateView builds the views first, then requests the search config and reads the saved
 * history, so every render call below relies on initView having run. A config response refills
 * hotList and posts the search hint as an event. Incoming searches go through onSearch into
 * historyList, which is moved to the front, capped and saved as JSON. Taps on a hot word or a
 * history row both end in routeSearch plus a tracking event.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsibusiness.task.TaskEvents
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.search.model.SearchHotResult
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsview.HJFlowViewGroup
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.OnLoadingViewClickListener

/**
 * Describe: 搜索任务页面
 */
class SearchHotFragment : HSBaseFragment(), AdapterView.OnItemClickListener, SearchTextChangeListener, OnLoadingViewClickListener {
    /**
     * Built over historyList itself, so the list is always changed in place and the adapter is
     * only told to refresh, never given a new list.
     */
    private var historyAdapter: SearchHistoryAdapter? = null
    private lateinit var dataRequestView: DataRequestView
    private lateinit var listView: ListView
    private lateinit var hotLayout: HJFlowViewGroup
    private lateinit var historyLineView: View
    private lateinit var hotTitleView: View
    private lateinit var historyTitleView: View
    private lateinit var clearSearchBtn: View
    /**
     * Newest entry first, holding at most historyMaxSize unique keywords.
     */
    private val historyList: ArrayList<String> = ArrayList()
    private var hotList: MutableList<String> = ArrayList()


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        EventBusUtil.register(this)
    }

    override fun onDetach() {
        EventBusUtil.unregister(this)
        // Request tags come from getRequestTag, so this cancels any config request still running
        // for this instance before its callback can touch views.
        HSHttpHammer.cancelRequests(getRequestTag())
        super.onDetach()
    }

    override fun onLoadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_task_search, container, false)
        initView(view)
        loadData()
        loadHistoryList()
        return view
    }

    private fun initView(view: View) {
        dataRequestView = view.findViewById(R.id.data_request_view) as DataRequestView
        listView = view.findViewById(R.id.listView) as ListView
        val headerView = LayoutInflater.from(activity).inflate(R.layout.layout_task_search_hot_header, null, false)
        hotTitleView = headerView.findViewById(R.id.search_hot_text)
        hotLayout = headerView.findViewById(R.id.hot_layout) as HJFlowViewGroup
        historyLineView = headerView.findViewById(R.id.search_history_line)
        historyTitleView = headerView.findViewById(R.id.search_history_text)
        // The ARGB literal is a Long in Kotlin because it exceeds Int range, hence toInt.
        hotLayout.setItemBackgroundColor(0xFFF6F6F6.toInt())
        hotLayout.setItemPaddingLeft(DensityUtils.dp2px(activity, 18f))
        hotLayout.setItemPaddingRight(DensityUtils.dp2px(activity, 18f))
        hotLayout.setHorizontalSpacing(DensityUtils.dp2px(activity, 10f))
        hotLayout.setVerticalSpacing(DensityUtils.dp2px(activity, 8f))

        //底部view
        val footerView = LayoutInflater.from(activity).inflate(R.layout.layout_task_search_history_footer, null, false)
        clearSearchBtn = footerView.findViewById(R.id.search_history_clear_bt);
        clearSearchBtn.setOnClickListener {
            clearAllHistory()
        }

        // Header and footer are added as non-selectable rows, so the list treats them as disabled
        // and does not pass their clicks to onItemClick.
        listView.addHeaderView(headerView, null, false)
        listView.addFooterView(footerView, null, false)
        historyAdapter = SearchHistoryAdapter(activity, historyList)
        listView.adapter = historyAdapter
        listView.onItemClickListener = this
        dataRequestView.setOnLoadingViewClickListener(this)
        //滚动listview时关闭软键盘
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Any state other than idle, whether touch scrolling or a fling, hides the soft
                // keyboard for the list's window.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view != null) {
                    val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    private fun loadData() {
        dataRequestView.showStatus(LoadingStatus.STATUS_LOADING)
        TaskApi.getSearchConfig(object : HSAPICallback<SearchHotResult>() {
            // Failure also ends in STATUS_SUCCESS, so the request view shows the same state as a
            // successful load.
            override fun onRequestFail(data: SearchHotResult, from: Int): Boolean {
                dataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS)
                return super.onRequestFail(data, from)
            }

            override fun onRequestStart() {
                super.onRequestStart()
            }

            override fun onRequestSuccessFromCache(data: SearchHotResult, status: Int, fromCache: Boolean) {
                super.onRequestSuccessFromCache(data, status, fromCache)
                // A response without a data body leaves hotList and the hot layout as they were.
                data.data?.let {
                    hotList.clear()
                    // A null word list counts as empty, which hides the hot section in
                    // renderHotLayout.
                    hotList.addAll(it.searchHotWords ?: emptyList())
                    renderHotLayout()
                    //发送搜索提示词
                    val searchHint = it.searchHint ?: ""
                    HSEventBusHammer.post(TaskEvents.getSearchEvent(), TaskEvents.getSearchHintEvent(), mapOf(TaskEvents.getSearchHintKey() to searchHint))
                }
                dataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS)
            }
        }, getRequestTag())
    }

    /**
     * 绘制热词
     */
    private fun renderHotLayout() {
        // The divider depends on both lists, so it is recomputed whenever either one changes.
        renderLineLayout()
        if (CollectionUtils.isEmpty(hotList)) {
            hotTitleView.visibility = View.GONE
            hotLayout.visibility = View.GONE
        } else {
            hotTitleView.visibility = View.VISIBLE
            hotLayout.visibility = View.VISIBLE
            // Old chips are dropped first, so a retry through onLoadingViewClicked does not
            // duplicate words.
            hotLayout.removeAllViews()
            for (hot in hotList) {
                val textView = TextView(activity)
                textView.text = hot
                textView.textSize = 13f
                textView.setTextColor(0xFF666666.toInt())
                // Each listener captures its own loop value, so a chip always searches for the
                // word it shows.
                textView.setOnClickListener {
                    routeSearch(hot)
                    EventTracker.INSTANCE.start(activity, "search_hot").addParam("word", hot).commitEvent()
                }
                hotLayout.addView(textView)
            }
        }
    }

    private fun renderLineLayout() {
        // The divider shows only when both hot words and history have entries; one empty list
        // hides it.
        if (CollectionUtils.isEmpty(hotList) || CollectionUtils.isEmpty(historyList)) {
            historyLineView.visibility = View.GONE
        } else {
            historyLineView.visibility = View.VISIBLE
        }
    }

    override fun onLoadingViewClicked(status: LoadingStatus) {
        loadData()
    }

    private fun loadHistoryList() {
        // Stored history is a JSON array of strings; an empty or unparsable-to-empty value leaves
        // historyList unchanged.
        val searchHistory: String? = PreferenceStore.getString(storeKey, "")
        if (!TextUtils.isEmpty(searchHistory)) {
            val data: List<String>? = JSONHammer.jsonToList(searchHistory!!)
            if (!CollectionUtils.isEmpty(data)) {
                historyList.clear()
                historyList.addAll(data!!)
            }
        }
        renderHistoryListView()
    }

    fun addQueryString(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            // Removing an existing copy first keeps keywords unique and moves a repeated search to
            // the top.
            if (historyList.contains(keyword)) {
                historyList.remove(keyword)
            }
            historyList.add(0, keyword)
            // Trims from the end, dropping the oldest. Example with history [a,b,c,d,e,f]: adding
            // c gives [c,a,b,d,e,f] with nothing trimmed; adding g gives seven entries and f is
            // removed, leaving [g,a,b,c,d,e].
            while (historyList.size > historyMaxSize) {
                historyList.removeAt(historyList.size - 1)
            }
            // Saves before re-rendering, so the stored JSON matches the list after every change.
            syncHistoryData()
            renderHistoryListView()
        }
    }

    private fun syncHistoryData() {
        val searchHistory: String? = JSONHammer.listToJson(historyList)
        PreferenceStore.putString(storeKey, searchHistory)
    }

    /**
     * Also writes the empty list back, so loadHistoryList finds nothing to restore next time.
     */
    fun clearAllHistory() {
        historyList.clear()
        renderHistoryListView()
        syncHistoryData()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (!CollectionUtils.isEmpty(historyList)) {
            // The index comes from the row id, not position, because position also counts the
            // header row; ids outside historyList are ignored.
            if (id.toInt() < historyList.size) {
                val queryString = historyList[id.toInt()]
                routeSearch(queryString)
                EventTracker.INSTANCE.start(activity, "search_history").addParam("word", queryString).commitEvent()
            }
        }
    }

    private fun routeSearch(queryString: String) {
        // Hot-word and history taps both send the query through this single post.
        EventBusUtil.post(0, arrayOf(queryString))
    }

    private fun renderHistoryListView() {
        if (CollectionUtils.isEmpty(historyList)) {
            historyTitleView.visibility = View.GONE
        } else {
            historyTitleView.visibility = View.VISIBLE
        }
        renderLineLayout()
        // The clear button, like the history title, is hidden whenever there is no history.
        clearSearchBtn.visibility = if (CollectionUtils.isEmpty(historyList)) View.GONE else View.VISIBLE
        historyAdapter?.notifyDataSetChanged()
    }

    override fun onSearch(queryString: String) {
        // Adding the keyword is deferred by 100 ms on the list view's message queue rather than
        // run inside the caller.
        listView.postDelayed({ addQueryString(queryString) }, 100)
    }

    fun getRequestTag(): String {
        // Unique per instance, so cancelling by this tag affects only this fragment's requests.
        return toString()
    }

    companion object {
        private val storeKey = "key_task_search"
        private val historyMaxSize = 6
    }

}
