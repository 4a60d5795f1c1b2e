package com.quavivik.hsrating.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.quavivik.common.util.Logger
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsrating.R
import com.quavivik.hsrating.RatingHeaderView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.page.RatingPageConstract.IPresenter
import com.quavivik.hsrating.page.RatingPageConstract.IView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView
import com.rengwuxian.materialedittext.MaterialEditText

open class RatingPageFragment(val ratingContentID: String = ""):HSBaseFragment(),IView{
    private var loadingView: LoadingView? = null
    protected var mSwipeRefreshPageListView: SwipeRefreshPageListView<Rating>? = null
    protected var mListView: ListView? = null
    private var emptyView: View? = null
    private var pageAdapter: RatingsPageAdapter? = null
    private var ratingHeaderView: RatingHeaderView? = null

    /**
     * Built during construction and rebuilt in onCreate from the arguments, so the presenter
     * receives the same ID that newInstance stores in the arguments.
     */
    private var _presenter: IPresenter = initPresenter()
    /**
     * Returns whatever _presenter holds at the time of the call, so a caller reading it before
     * onCreate gets the instance built during construction.
     */
    override val presenter: IPresenter
    get() = _presenter

    override fun close() {
        // The IView qualifier selects that interface's implementation of close rather than the
        // base fragment's.
        super<IView>.close()
    }

    override fun initPresenter(): IPresenter {
        return RatingPresenter(this,contentID())
    }

    /**
     * Arguments take precedence over the constructor parameter. When the system recreates the
     * fragment it uses the no-argument constructor, so ratingContentID falls back to its empty
     * default and only the restored arguments still carry the ID.
     */
    private fun contentID(): String {
        return arguments?.getString(ratingContentKey) ?: ratingContentID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilding here lets the arguments stored by newInstance reach the presenter. The
        // listeners attached in onViewCreated and the start and load calls all use this new
        // instance.
        _presenter = initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_page_ratings,container,false)
    }

    // Loading is started by the presenter in onViewCreated.
    override fun onLoadData() {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = this.view.findViewById(R.id.ratingPageLoading)
        mSwipeRefreshPageListView = this.view.findViewById(R.id.ratingPageRefreshListView)
        // Tapping the list while the reply bar is showing closes the bar. showReplyInputView
        // enables this interception and hideReplyInputView disables it again.
        mSwipeRefreshPageListView?.setInterceptTouchClickListener(object:SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener{
            override fun onInterceptTouchClick() {
                if (this@RatingPageFragment.view.findViewById<LinearLayout>(R.id.ratingReplyInput).visibility == VISIBLE){
                    hideReplyInputView()
                }
            }
        })
        mListView = mSwipeRefreshPageListView?.listView
        emptyView = this.view.findViewById(R.id.ratingEmpty)
        this.view.findViewById<RatingHeaderView>(R.id.ratingEmptyHeaderView).setPageMode(true)
        // The empty-state header gets the same page mode and presenter listener as the list
        // header, so both behave alike. The presenter must implement each listener interface cast
        // to here, otherwise the cast throws ClassCastException.
        this.view.findViewById<RatingHeaderView>(R.id.ratingEmptyHeaderView).setOnRatingHeaderListener(_presenter as RatingHeaderView.OnRatingHeaderListener)

        // This header is added to the list in code, so list rows sit headerViewsCount positions
        // after their data index.
        ratingHeaderView = RatingHeaderView(context)
        ratingHeaderView?.setPageMode(true)
        ratingHeaderView?.setOnRatingHeaderListener(_presenter as RatingHeaderView.OnRatingHeaderListener)
        mListView?.addHeaderView(ratingHeaderView)

        mSwipeRefreshPageListView?.setPullRefreshListener(_presenter as SwipeRefreshAdapterViewBase.PullRefreshListener)
        loadingView?.setOnLoadingViewClickListener(_presenter as OnLoadingViewClickListener)
        // Listeners are attached before start and loadData run, so taps during the first load
        // already reach the presenter.
        _presenter.start()
        _presenter.loadData()
    }

    override fun updateData(ratingContent: IRatingContent, ratings: List<Rating>, totalCount: Int) {
        // Nothing happens if the fragment has no activity. Inside apply, this is the activity and
        // serves as the adapter's context. The qualified this picks the fragment's ratings field,
        // because the parameter ratings shadows it.
        this.activity?.apply {
            // The adapter is built and bound only on the first call. Later calls only replace the
            // list view's data.
            if (pageAdapter == null){
                pageAdapter = RatingsPageAdapter(this,this@RatingPageFragment.ratings,ratingContent,presenter as OnRatingItemListener)
                mSwipeRefreshPageListView?.bindAdapter(pageAdapter)
            }
            mSwipeRefreshPageListView?.setData(ratings,totalCount)
        }
    }

    override fun insertMoreData(ratings: List<Rating>, isOver: Boolean) {
        mSwipeRefreshPageListView?.appendData(ratings)
    }

    override fun onLoadMoreFailed() {
        mSwipeRefreshPageListView?.finishLoadMore(true,false)
    }

    override fun updatePageStatus(status: LoadingStatus, msg: String?) {
        Logger.log("status = $status , msg = $msg")
        // Idle, loading and error each show the loading view with that status and hide the empty
        // view. No-data shows the empty view instead. Success hides both, leaving the list
        // visible.
        when(status){
            LoadingStatus.STATUS_IDLE ->{
                loadingView?.visibility = VISIBLE
                emptyView?.visibility = GONE
                loadingView?.setStatus(LoadingStatus.STATUS_IDLE)
            }
            LoadingStatus.STATUS_LOADING ->{
                loadingView?.visibility = VISIBLE
                emptyView?.visibility = GONE
                loadingView?.setStatus(LoadingStatus.STATUS_LOADING)
            }
            LoadingStatus.STATUS_ERROR ->{
                loadingView?.visibility = VISIBLE
                emptyView?.visibility = GONE
                loadingView?.setStatus(LoadingStatus.STATUS_ERROR,msg)
            }
            LoadingStatus.STATUS_NO_DATA ->{
                loadingView?.visibility = GONE
                emptyView?.visibility = VISIBLE
            }
            LoadingStatus.STATUS_SUCCESS ->{
                emptyView?.visibility = GONE
                loadingView?.visibility = GONE
            }
        }
    }

    override fun updateRatingInfo(ratingHeaderData: RatingHeaderView.RatingHeaderData, isCanRating: Boolean) {
        // Both headers receive the same data, so the page shows it whether the list or the empty
        // view is visible. Nothing is done while the fragment is detached.
        if (activity != null){
            ratingHeaderView?.setData(ratingHeaderData,contentID())
            ratingHeaderView?.setCanRating(isCanRating)

            view?.findViewById<RatingHeaderView>(R.id.ratingEmptyHeaderView)?.setData(ratingHeaderData,contentID())
            view?.findViewById<RatingHeaderView>(R.id.ratingEmptyHeaderView)?.setCanRating(isCanRating)
        }
    }

    override fun showReplyInputView(position: Int, reply: String?) {
        if (reply != null){
            view.findViewById<MaterialEditText>(R.id.ratingReplyET).setText(reply)
            // The cursor goes to the end of the prefilled text, but no further than 140. For
            // example, a 200-character reply puts the cursor at 140, and a 30-character reply puts
            // it at 30.
            view.findViewById<MaterialEditText>(R.id.ratingReplyET).setSelection(Math.min(reply.length, 140))
        }
        view.findViewById<MaterialEditText>(R.id.ratingReplyET).requestFocus()
        view.findViewById<LinearLayout>(R.id.ratingReplyInput).visibility = VISIBLE
        // The click listener is replaced on every call, so Send always uses the position of the
        // most recent call. No reply is sent when the text is null.
        view.findViewById<TextView>(R.id.ratingReplyBT).setOnClickListener {
            val replyText = view.findViewById<MaterialEditText>(R.id.ratingReplyET).text
            if (replyText != null){
                presenter.sendReply(position,replyText.toString())
            }
        }
        mSwipeRefreshPageListView?.setInterceptEnabled(true)
        changeTextInputFocus(true)
        scrollListViewPositionForInput(position)
    }

    protected open fun scrollListViewPositionForInput(position: Int) {
        mListView?.apply {
                // The data index is converted to a list row by adding the header count. With one
                // header, position 3 becomes row 4.
                val firstPos = position + this.headerViewsCount
            // The selection runs 500 ms later and reads mListView again at that time.
            this.postDelayed({
                mListView?.setSelection(firstPos)
            },500)
        }
    }

    override fun hideReplyInputView() {
        // Each step undoes one step of showReplyInputView: the text, the focus, the bar's
        // visibility, the touch interception and the soft keyboard.
        view.findViewById<MaterialEditText>(R.id.ratingReplyET).setText(null)
        view.findViewById<MaterialEditText>(R.id.ratingReplyET).clearFocus()
        view.findViewById<LinearLayout>(R.id.ratingReplyInput).visibility = GONE
        mSwipeRefreshPageListView?.setInterceptEnabled(false)
        changeTextInputFocus(false)
    }

    private fun changeTextInputFocus(focus: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if(focus) {
            // SHOW_IMPLICIT asks for the keyboard on the reply field. Hiding uses that field's
            // window token.
            imm?.showSoftInput(view.findViewById<MaterialEditText>(R.id.ratingReplyET),InputMethodManager.SHOW_IMPLICIT)
        }else{
            imm.hideSoftInputFromWindow(view.findViewById<MaterialEditText>(R.id.ratingReplyET).windowToken, 0)
        }
    }

    companion object {

        /**
         * This exposes the private key so that code outside the class can read the same argument
         * that contentID looks up.
         */
        fun getRatingContentKey(): String{
            return RatingPageFragment.ratingContentKey
        }

        private var ratingContentKey = "rating_content_id"

         /**
          * The ID is both passed to the constructor and stored in the arguments. Only the
          * arguments survive when the system recreates the fragment.
          */
         @JvmStatic
        fun newInstance(ratingContentID: String): RatingPageFragment {
            val fragment = RatingPageFragment(ratingContentID)
            val args = Bundle()
            args.run {
                putString(getRatingContentKey(),ratingContentID)
            }
            fragment.arguments = args
             return fragment
        }
    }

    /**
     * This list is only handed to the adapter when it is created in updateData. No code in this
     * class adds to it.
     */
    private var ratings:MutableList<Rating> = ArrayList<Rating>()

}
