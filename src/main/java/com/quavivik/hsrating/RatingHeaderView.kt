package com.quavivik.hsrating

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag

/**
 * Summary above the ratings: average stars, number of ratings, and the button to write (or
 * change) one's own rating, enabled only while rating is allowed.
 */
class RatingHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * @param star average stars
     * @param ratingTimes number of ratings
     * @param myRating the signed-in user's own rating, if any
     * @param tags the tags offered when rating
     */
    data class RatingHeaderData(val star: Float,
                                val ratingTimes: Long,
                                val myRating: Rating?,
                                val tags: List<RatingTag>,
                                val title: String?)

    interface OnRatingHeaderListener {
        fun onCreateRatingClick(data: RatingHeaderData)
    }

    private val starView: TextView
    private val starBar: RatingBar
    private val countView: TextView
    private val createView: TextView

    private var listener: OnRatingHeaderListener? = null
    private var data: RatingHeaderData? = null
    private var contentID: String? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_rating_header, this, true)
        starView = findViewById(R.id.ratingHeaderStar)
        starBar = findViewById(R.id.ratingHeaderStarBar)
        countView = findViewById(R.id.ratingHeaderCount)
        createView = findViewById(R.id.ratingHeaderCreate)
        createView.setOnClickListener {
            val d = data
            if (d != null) {
                listener?.onCreateRatingClick(d)
            }
        }
    }

    /**
     * In page mode the write button shows; elsewhere the header only sums up.
     */
    fun setPageMode(pageMode: Boolean) {
        createView.visibility = if (pageMode) View.VISIBLE else View.GONE
    }

    fun setData(data: RatingHeaderData, contentID: String?) {
        this.data = data
        this.contentID = contentID
        starView.text = RatingUtils.formatStar(data.star)
        starBar.rating = RatingUtils.roundStar(data.star)
        countView.text = context.getString(R.string.rating_header_count, data.ratingTimes)
        createView.text = context.getString(if (data.myRating == null) R.string.rating_header_create else R.string.rating_header_update)
    }

    fun setCanRating(canRating: Boolean) {
        createView.isEnabled = canRating
    }

    fun setOnRatingHeaderListener(listener: OnRatingHeaderListener?) {
        this.listener = listener
    }
}
