/*
 * Shows a swipe-refresh list with a loading/status view on top, and links it to a presenter that
 * loads pages of shelf data. The host must call onViewCreate first: it builds the presenter and
 * schedules the first reload. Touching the lateinit presenter before then throws. The presenter
 * answers through onDataUpdated, onDataFailed, onGetMore and onGetMoreFailed, which refresh the
 * adapter, the pull and load-more state and the loading status. Pull-down and load-more gestures
 * go to the presenter, while element events go to the host callback, falling back to null or false
 * when no callback is set.
 */
package com.quavivik.cshelf

import android.content.Context
import android.graphics.Color.parseColor
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.badoo.mobile.util.WeakHandler
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.BaseRequestData
import com.quavivik.cshelf.data.model.GalleryModel
import com.quavivik.cshelf.image.CShelfData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.ComponentBannerView
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import com.quavivik.cshelf.view.listener.ICShelfViewCallback
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.lordario.andex.view.find
import java.io.Serializable

open class CShelfView : FrameLayout,
    SwipeRefreshLayout.OnRefreshListener,
    CShelfContract.View,
    CShelfViewLifeCycleCallback,
    ICShelfViewCallback,
    SwipeRefreshRecyclerViewBase.LoadMoreListener {

    private lateinit var swipeRefreshRecyclerView: SwipeRefreshRecyclerView
    private lateinit var loadingView: LoadingView
    private var adapter: CShelfComponentsAdapter? = null
    private lateinit var presenter: CShelfContract.Presenter
    private var callback: ICShelfViewCallback?=null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    // The setter only registers the listener with the list; the stored value is not replaced.
    var onScrollListener: RecyclerView.OnScrollListener?
        get() = scrollListener
        set(value) {
            value?.let {
                swipeRefreshRecyclerView.setOnScrollListener(it)
            }
        }

    /**
     * Posts the first reload after onViewCreate.
     */
    private val handler = WeakHandler()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * A null context throws here because of the non-null assertion; the view starts in the loading
     * status until data or an error arrives.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_cshelf, this)
        loadingView = find(R.id.cshelf_loading_view)
        swipeRefreshRecyclerView = find(R.id.cshelf_recycle_view)
        loadingView.setStatus(LoadingStatus.STATUS_LOADING)
        swipeRefreshRecyclerView.setOnRefreshListener(this)
        swipeRefreshRecyclerView.setLoadMoreListener(this)
        // Tapping the loading view, for example after an error, shows loading again and asks the
        // presenter to fetch from the start.
        loadingView.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus?) {
                loadingView.setStatus(LoadingStatus.STATUS_LOADING)
                presenter.reloadData()
            }
        })
    }

    /**
     * Only rows on screen are visited, and only when the list uses a LinearLayoutManager. With
     * rows 2 to 4 visible, x takes 2, 3 and 4, and each one that is a ComponentBannerView stops or
     * starts auto-play. Off-screen banners are left as they are.
     */
    private fun updateBannerAutoState(isStop: Boolean) {
        swipeRefreshRecyclerView.recyclerView.adapter?.let {
            if (it.itemCount > 0) {
                swipeRefreshRecyclerView.recyclerView.layoutManager?.let {
                    (it as? LinearLayoutManager)?.run {
                        for (x in findFirstVisibleItemPosition() until findLastVisibleItemPosition() + 1) {
                            (findViewByPosition(x) as? ComponentBannerView)?.let {
                                if (isStop) {
                                    it.stopAutoPlay()
                                } else {
                                    it.startAutoPlay()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initPresenter(intent: Bundle): CShelfPresent {
        return CShelfPresent(intent, this, this)
    }

    /**
     * Redraws every row, then tells the list whether another page can be requested.
     */
    private fun renderListView(page: GalleryModel.Metadata) {
        adapter?.let {
            it.notifyDataSetChanged()
        }
        swipeRefreshRecyclerView.setHasMore(page.isLoadmore)
    }

    /**
     * The background is stored without the leading '#', so "FFFFFF" becomes "#FFFFFF". A value
     * parseColor cannot read throws IllegalArgumentException.
     */
    open fun configView(metadata: GalleryModel.Metadata) {
        swipeRefreshRecyclerView.setSwipeEnabled(metadata.isPullrefresh)
        swipeRefreshRecyclerView.setLoadMoreEnabled(metadata.isLoadmore)
        setBackgroundColor(parseColor("#${metadata.background}"))
    }

    /**
     * Stores the host callback before the delayed reload runs, so adapter creation and element
     * events can reach it.
     */
    override fun onViewCreate(intent: Bundle, callback: ICShelfViewCallback?) {
        presenter = initPresenter(intent)
        this.callback = callback
        handler.postDelayed(Runnable {
            presenter.reloadData()
        },100)
    }

    override fun onCreateAdapter(
        dataSource: List<Serializable>?,
        cShelfBIEventListener: CShelfBIEventListener,
        elementClickListener: ICShelfViewAdapterCallback
    ): CShelfComponentsAdapter? = callback?.onCreateAdapter(dataSource, cShelfBIEventListener, elementClickListener)

    /**
     * A hidden view stops banner auto-play and a shown view restarts it.
     */
    override fun onViewVisibleChange(isShow: Boolean) {
        updateBannerAutoState(!isShow)
    }

    override fun onViewDestroy() {
        presenter.destroy()
    }

    /**
     * The adapter is built only on the first update. The host's adapter is used when it returns
     * one, otherwise the default one. Later updates only reconfigure and notify. The presenter
     * must also be a CShelfBIEventListener, or the cast throws.
     */
    override fun onDataUpdated(data: CShelfPresent.CShelfModel) {
        if (adapter == null) {
            adapter = onCreateAdapter(data.dataSource, presenter as CShelfBIEventListener, this)?:
            CShelfComponentsAdapter(data.dataSource, presenter as CShelfBIEventListener, this)
            swipeRefreshRecyclerView.setAdapter(adapter)
        }
        configView(data.metadata)
        renderListView(data.metadata)
        swipeRefreshRecyclerView.setRefreshing(false)
        // An empty result shows the no-data status instead of an empty list.
        if (CollectionUtils.isEmpty(data.dataSource)) {
            loadingView.setStatus(LoadingStatus.STATUS_NO_DATA)
        } else {
            loadingView.setStatus(LoadingStatus.STATUS_SUCCESS)
        }

    }

    /**
     * The error status appears only when there is nothing to show. Otherwise the content already
     * shown stays and only the refresh spinner stops.
     */
    override fun onDataFailed(basePage: BaseRequestData) {
        swipeRefreshRecyclerView.setRefreshing(false)
        if (adapter == null || CollectionUtils.isEmpty(adapter!!.items)) {
            loadingView.setStatus(LoadingStatus.STATUS_ERROR, basePage.message)
        }
    }

    /**
     * Ends the load-more state, passing the new page's isLoadmore flag and true.
     */
    override fun onGetMore(data: CShelfPresent.CShelfModel) {
        adapter?.let { it.notifyDataSetChanged() }
        swipeRefreshRecyclerView.onLoadComplete(data.metadata.isLoadmore, true)
    }

    /**
     * Passes false for both values that onGetMore fills with isLoadmore and true. Any exception is
     * printed and swallowed.
     */
    override fun onGetMoreFailed(basePage: BaseRequestData) {
        try{
            swipeRefreshRecyclerView.onLoadComplete(false, false)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * The host is told a pull-down refresh started before the presenter fetches.
     */
    override fun onRefresh() {
        onElementRefresh(CShelfConstants.refreshTypePullDown)
        presenter.refreshData()
    }

    override fun onLoadMore() {
        presenter.loadMoreData()
    }

    override fun onElementRefresh(refreshType: Int) {
        callback?.onElementRefresh(refreshType)
    }

    override fun onElementLoadFail(failMessage: String?, httpStatus: Int){
        callback?.onElementLoadFail(failMessage, httpStatus)
    }

    override fun onElementParserFinish(data: CShelfData) {
        callback?.onElementParserFinish(data)
    }

    /**
     * Reports the click as unhandled when no callback is set.
     */
    override fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String, adapterPosition: Int): Boolean {
        return callback?.onElementClick(elementView, elementData, template, adapterPosition)?:false
    }

    override fun onElementParser(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? {
        return callback?.onElementParser(parentNodeTemplate, currentNodeTemplate)
    }

    /**
     * Works like tapping the loading view: it shows loading and reloads from the start.
     */
    fun performRefreshData(){
        loadingView.setStatus(LoadingStatus.STATUS_LOADING)
        presenter.reloadData()
    }

    fun performRefreshDataItem(position:Int){
        adapter?.notifyContentItemChanged(position)
    }

    fun removeItem(position:Int){
        adapter?.removeItem(position)
    }

    /**
     * With a limit of zero, views of this type are not kept for reuse, so each new binding needs a
     * freshly created view.
     */
    fun disableRecycledViews(viewType:Int){
        swipeRefreshRecyclerView.recyclerView.recycledViewPool.setMaxRecycledViews(viewType,0)
    }
}
