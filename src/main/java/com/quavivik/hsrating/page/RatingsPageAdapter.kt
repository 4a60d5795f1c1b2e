/*
 * Binds each rating to a row layout and reports reply taps to the listener with the row position
 * and the first reply, or null when the rating has none.
 */
package com.quavivik.hsrating.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hsrating.R
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating

/**
 * One row per rating: rater, stars, comment, the first reply; tapping the reply line asks the
 * listener to open the reply box.
 */
class RatingsPageAdapter(context: Context,
                         items: List<Rating>,
                         private val ratingContent: IRatingContent,
                         private val listener: OnRatingItemListener) : BaseListAdapter<Rating>(context, items) {

    /**
     * Inflated without attaching; the list attaches the row itself.
     */
    override fun createViewForPosition(inflater: LayoutInflater, position: Int, parent: ViewGroup?): View {
        return inflater.inflate(R.layout.item_rating, parent, false)
    }

    override fun bindView(view: View, item: Rating, position: Int, parent: ViewGroup?) {
        view.findViewById<TextView>(R.id.ratingItemUser).text = item.userName
        view.findViewById<RatingBar>(R.id.ratingItemStar).rating = item.star
        view.findViewById<TextView>(R.id.ratingItemComment).text = item.comment
        val replyView = view.findViewById<TextView>(R.id.ratingItemReply)
        // Only the first reply is shown even when there are more; null or empty replies hide the
        // line.
        val reply = item.replies?.firstOrNull()
        if (reply == null) {
            replyView.visibility = View.GONE
        } else {
            replyView.visibility = View.VISIBLE
            // A null replier name or content shows as an empty string.
            replyView.text = view.context.getString(R.string.rating_item_reply, reply.userName ?: "", reply.content ?: "")
        }
        // Set on every bind, so a reused row replaces the listener from its earlier position and
        // reports its current one.
        view.findViewById<View>(R.id.ratingItemReplyButton).setOnClickListener {
            listener.onReplyItemClick(position, reply)
        }
    }
}
