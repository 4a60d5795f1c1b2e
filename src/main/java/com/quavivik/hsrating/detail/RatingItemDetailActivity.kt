/*
 * Shows a single rating with all its replies, fetched by the task id and rater id carried in the
 * launching intent. onCreate does no work itself: it builds a join point and passes it to the
 * permission manager's around advice, which runs onCreate_aroundBody0 from the companion. That
 * body calls the real super.onCreate, sets the title and layout, then requests the rating. The
 * request's success callback renders into the views only while the activity is not finishing.
 */
package com.quavivik.hsrating.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsrating.R
import com.quavivik.hsrating.api.RatingApi
import com.quavivik.hsrating.constant.RatingConstants
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingUpdateResult
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * One rating with its replies, opened from a "ratingDetail" link with the task id and the rater's
 * id. Its onCreate runs through the permission advice like its siblings.
 */
class RatingItemDetailActivity : HSBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(
                RatingItemDetailOnCreateRunner(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    /**
     * Private bridge so the companion's body can reach the superclass onCreate, which it cannot
     * call directly.
     */
    private fun superOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun loadRating() {
        // A missing extra becomes an empty id, and the request is still sent.
        val taskId = intent.getStringExtra(RatingConstants.taskIdKey()) ?: ""
        val creatorId = intent.getStringExtra(RatingConstants.creatorIdKey()) ?: ""
        // Only success is handled; on failure the layout stays unfilled.
        RatingApi.getRatingItemDetail(taskId, creatorId, object : HSAPICallback<RatingUpdateResult>() {
            override fun onRequestSuccess(data: RatingUpdateResult, httpStatus: Int) {
                // Skips rendering when the answer arrives after the activity began closing.
                if (!isFinishing) {
                    render(data.data)
                }
            }
        })
    }

    private fun render(rating: Rating?) {
        if (rating == null) return
        findViewById<TextView>(R.id.ratingItemUser).text = rating.userName
        findViewById<RatingBar>(R.id.ratingItemStar).rating = rating.star
        findViewById<TextView>(R.id.ratingItemComment).text = rating.comment
        val replyView = findViewById<TextView>(R.id.ratingItemReply)
        val replies = rating.replies
        // Null and empty reply lists both hide the reply view.
        if (replies == null || replies.isEmpty()) {
            replyView.visibility = View.GONE
        } else {
            replyView.visibility = View.VISIBLE
            // Each reply gets its own line; a null name or content prints as an empty string.
            replyView.text = replies.joinToString("\n") { getString(R.string.rating_item_reply, it.userName ?: "", it.content ?: "") }
        }
    }

    companion object {
        private val onCreateStaticPart: JoinPoint.StaticPart

        init {
            val factory = Factory("RatingItemDetailActivity.kt", RatingItemDetailActivity::class.java)
            onCreateStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("4", "onCreate", "com.quavivik.hsrating.detail.RatingItemDetailActivity", "android.os.Bundle",
                            "savedInstanceState", "", "void"), 25)
        }

        /**
         * The onCreate body, run when the permission advice proceeds.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: RatingItemDetailActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            // super.onCreate must run first, and the layout must be set before loadRating, since
            // render looks up its views in it.
            activity.superOnCreate(savedInstanceState)
            activity.setTitle(R.string.rating_detail_title)
            activity.setContentView(R.layout.activity_rating_item_detail)
            activity.loadRating()
        }

        fun start(context: Context, taskId: String, creatorId: String) {
            context.startActivity(Intent(context, RatingItemDetailActivity::class.java)
                    .putExtra(RatingConstants.taskIdKey(), taskId)
                    .putExtra(RatingConstants.creatorIdKey(), creatorId))
        }
    }
}
