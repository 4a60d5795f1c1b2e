package com.quavivik.hsrating.page

import com.quavivik.hsbase.mvp.IMVPPresenter
import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hsrating.RatingHeaderView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsview.loading.LoadingStatus

/**
 * The ratings page (RatingPageFragment) and its presenter (RatingPresenter).
 */
interface RatingPageConstract {

    interface IView : IMVPView<IPresenter> {

        fun updateData(ratingContent: IRatingContent, ratings: List<Rating>, totalCount: Int)

        fun insertMoreData(ratings: List<Rating>, isOver: Boolean)

        fun onLoadMoreFailed()

        fun updatePageStatus(status: LoadingStatus, msg: String?)

        fun updateRatingInfo(ratingHeaderData: RatingHeaderView.RatingHeaderData, isCanRating: Boolean)

        fun showReplyInputView(position: Int, reply: String?)

        fun hideReplyInputView()
    }

    interface IPresenter : IMVPPresenter {

        /** Starts listening to rating changes. */
        fun start()

        /** Loads the content, the user's own rating and the first page of ratings. */
        fun loadData()

        /** Sends the reply typed for the rating at this list position. */
        fun sendReply(position: Int, reply: String)

        /** Only a subscriber of the content may rate it. */
        fun setSubscribed(subscribed: Boolean)
    }
}
