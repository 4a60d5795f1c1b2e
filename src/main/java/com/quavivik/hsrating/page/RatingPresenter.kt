/*
 * Drives the ratings page. loadData fetches the content first, and only then requests both the
 * user's own rating and the first page of ratings. The content, the own rating and the
 * subscription flag together feed the header through updateHeader. The ratings list holds every
 * loaded row, and sendReply indexes it with the view's list position. Pull gestures, the loading
 * view, replies and rating-change events all end in loadData or loadRatings.
 */
package com.quavivik.hsrating.page

import android.support.v4.app.FragmentActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsrating.RatingChangeListener
import com.quavivik.hsrating.RatingChangeManager
import com.quavivik.hsrating.RatingHeaderView
import com.quavivik.hsrating.api.RatingApi
import com.quavivik.hsrating.create.RatingCreateHelper
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase

/**
 * Loads the rated content, the user's own rating and the ratings in pages of [PAGE_SIZE]; opens
 * the rating dialog from the header and sends replies. A rating written elsewhere reloads the page.
 */
class RatingPresenter(private val view: RatingPageConstract.IView,
                      private val contentID: String) : RatingPageConstract.IPresenter,
        RatingHeaderView.OnRatingHeaderListener,
        SwipeRefreshAdapterViewBase.PullRefreshListener,
        OnLoadingViewClickListener,
        OnRatingItemListener,
        RatingChangeListener {

    companion object {
        const val PAGE_SIZE = 20
    }

    private var subscribed = false
    private var ratingContent: IRatingContent? = null
    private var myRating: Rating? = null
    private val ratings = mutableListOf<Rating>()
    private var totalCount = 0

    override fun start() {
        RatingChangeManager.addListener(this)
    }

    override fun onNeedData() {
        loadData()
    }

    /**
     * Whatever is showing is reset to the loading status until the content answers; a null
     * content, which is also what arrives without a provider, ends in the error status.
     */
    override fun loadData() {
        view.updatePageStatus(LoadingStatus.STATUS_LOADING, null)
        RatingApi.getRatingContent(contentID) { content ->
            if (content == null) {
                view.updatePageStatus(LoadingStatus.STATUS_ERROR, null)
            } else {
                ratingContent = content
                updateHeader()
                loadMyRating()
                loadRatings(0)
            }
        }
    }

    /**
     * Only success updates the header; a null result clears the own rating, and a failure keeps
     * the previous one.
     */
    private fun loadMyRating() {
        RatingApi.getMyRating(contentID, object : HSAPICallback<RatingUpdateResult>() {
            override fun onRequestSuccess(data: RatingUpdateResult, httpStatus: Int) {
                myRating = data.data
                updateHeader()
            }
        })
    }

    private fun loadRatings(offset: Int) {
        RatingApi.getRatings(contentID, offset, PAGE_SIZE, object : HSAPICallback<RatingsResult>() {
            override fun onRequestSuccess(data: RatingsResult, httpStatus: Int) {
                val page = data.datas ?: emptyList<Rating>()
                totalCount = data.totalCount
                // Offset 0 replaces the whole list and a later page is appended. Example:
                // totalCount 45 with pages of 20, 20 and 5 gives 45 rows, so the third append
                // reports isOver.
                if (offset == 0) {
                    ratings.clear()
                    ratings.addAll(page)
                    // The list is already replaced at this point; without content the page status
                    // is left as it was.
                    val content = ratingContent ?: return
                    if (ratings.isEmpty()) {
                        view.updatePageStatus(LoadingStatus.STATUS_NO_DATA, null)
                    } else {
                        view.updatePageStatus(LoadingStatus.STATUS_SUCCESS, null)
                        view.updateData(content, page, totalCount)
                    }
                } else {
                    ratings.addAll(page)
                    view.insertMoreData(page, ratings.size >= totalCount)
                }
            }

            // A failed first page turns the whole page into the error status with the server
            // message; a failed later page only tells the view that loading more failed.
            override fun onRequestFail(data: RatingsResult, httpStatus: Int): Boolean {
                if (offset == 0) {
                    view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.message)
                } else {
                    view.onLoadMoreFailed()
                }
                return super.onRequestFail(data, httpStatus)
            }
        })
    }

    private fun updateHeader() {
        // Needs the content; the button's enabled state follows subscribed, and missing tags
        // become an empty list.
        val content = ratingContent ?: return
        view.updateRatingInfo(RatingHeaderView.RatingHeaderData(content.star, content.ratingTimes, myRating,
                content.ratingTags?.tags ?: emptyList(), content.contentTitle), subscribed)
    }

    override fun setSubscribed(subscribed: Boolean) {
        this.subscribed = subscribed
        updateHeader()
    }

    override fun sendReply(position: Int, reply: String) {
        // An out-of-range position is ignored rather than thrown.
        val rating = ratings.getOrNull(position) ?: return
        RatingApi.sendReply(contentID, reply, rating.userId ?: "", object : HSAPICallback<RatingUpdateResult>() {
            override fun onRequestSuccess(data: RatingUpdateResult, httpStatus: Int) {
                // The returned rating replaces the row at once; the page is then reloaded from
                // offset 0.
                data.data?.let { ratings[position] = it }
                view.hideReplyInputView()
                loadRatings(0)
            }
        })
    }

    override fun onCreateRatingClick(data: RatingHeaderView.RatingHeaderData) {
        // Without a FragmentActivity the dialog cannot be shown and the tap does nothing.
        val activity = view.getActivity() as? FragmentActivity ?: return
        RatingCreateHelper().startDialog(contentID, activity, data.myRating, data.tags, data.title)
    }

    /**
     * The tapped reply is ignored; the input box opens empty for that row.
     */
    override fun onReplyItemClick(position: Int, reply: Rating.RatingReply?) {
        view.showReplyInputView(position, null)
    }

    override fun onPullStartToRefresh(view: SwipeRefreshAdapterViewBase<*>?) {
        loadRatings(0)
    }

    override fun onPullEndToRefresh(view: SwipeRefreshAdapterViewBase<*>?) {
        // The offset is the number of rows held, e.g. 40 after two full pages.
        loadRatings(ratings.size)
    }

    override fun onLoadingViewClicked(status: LoadingStatus?) {
        loadData()
    }

    /**
     * A change to this content reloads the content, the own rating and the list; changes to other
     * contents are ignored.
     */
    override fun onRatingChanged(taskId: String, changeRating: Float, add: Boolean) {
        if (taskId == contentID) {
            loadData()
        }
    }

    /**
     * Updates only the header, without reloading the list.
     */
    override fun onCreateRating(contentID: String, rating: Rating?) {
        if (contentID == this.contentID && rating != null) {
            myRating = rating
            updateHeader()
        }
    }
}
