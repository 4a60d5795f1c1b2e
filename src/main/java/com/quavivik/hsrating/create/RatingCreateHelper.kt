/*
 * Shows a rating dialog, submits the user's rating and reports the outcome. startDialog stores the
 * content ID and any earlier rating, then builds a RatingViewDialog whose submit callback leads to
 * onSubmit. onSubmit starts a tracking event and calls RatingApi.submitRating, showing a loading
 * dialog while the request runs. On success it broadcasts the change through RatingChangeManager,
 * hands the saved rating back to the activity as its result, records success and may open sharing;
 * on failure it records failure.
 */
package com.quavivik.hsrating.create

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsrating.R
import com.quavivik.hsrating.api.RatingApi
import com.quavivik.hsrating.RatingChangeManager
import com.quavivik.hsrating.constant.extraRatingKey
import com.quavivik.hsrating.constant.ratingResultCode
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.tracking.eventRatingSubmit
import com.quavivik.hsrating.tracking.keyCommentState
import com.quavivik.hsrating.tracking.keyContentId
import com.quavivik.hsrating.tracking.keyResult
import com.quavivik.hsrating.tracking.keySource
import com.quavivik.hsrating.tracking.keyStar
import com.quavivik.hsrating.tracking.keyTagState
import com.quavivik.hsrating.tracking.keyTagTitles
import com.quavivik.hsrating.tracking.valueEmpty
import com.quavivik.hsrating.tracking.valueFail
import com.quavivik.hsrating.tracking.valueNotEmpty
import com.quavivik.hsrating.tracking.valueSuccess
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.LoadingDialogManager

/**
 * 弹出评价对话框并提交评价
 */
class RatingCreateHelper {

    /**
     * Set by startDialog and used for the submission, tracking and change notifications.
     */
    var contentID: String = ""

    /**
     * The user's earlier rating; null means this submission creates a first rating.
     */
    var mRating: Rating? = null

    /**
     * lateinit, so startDialog must run before onSubmit or goToShare touch it.
     */
    internal lateinit var dialog: RatingViewDialog

    /**
     * Star delta against the earlier rating, e.g. old 3, new 5 gives 2; with no earlier rating,
     * new 4 gives 4.
     */
    private fun getRatingChange(newRatingStar: Float): Float {
        return newRatingStar - (mRating?.star ?: 0f)
    }


    fun startDialog(contentID: String, activity: FragmentActivity, rating: Rating?, tagList: List<RatingTag>, title: String? = null) {
        this.contentID = contentID
        mRating = rating
        val templateTags = arrayListOf<RatingTag>()
        // Copies the tags into a fresh list that the dialog receives.
        tagList.let {
            templateTags.addAll(it)
        }
        dialog = RatingViewDialog(rating, templateTags, title)
        dialog.mOnSubmitCallback = { content, star, tags ->
            onSubmit(content, star, tags)
        }
        dialog.show(activity.supportFragmentManager, "")
    }


    private fun onSubmit(content: String, star: Float, tags: List<RatingTag>) {
        // Built before the request; the result parameter is added and the event committed only in
        // the success or failure callback.
        val tracker: EventTracker = EventTracker.INSTANCE.start(dialog.activity, eventRatingSubmit())
                .addParam(keyCommentState(), if (TextUtils.isEmpty(content)) valueEmpty() else valueNotEmpty())
                .addParam(keyStar(), star.toString())
                .addParam(keyTagState(), if (tags.isEmpty()) valueEmpty() else valueNotEmpty())
                .addParam(keyTagTitles(), tags.map { it.title }.joinToString(","))
                .addParam(keySource(), RatingApi.source())
                .addParam(keyContentId(), contentID)


        RatingApi.submitRating(contentID, content, star, tags, object : HSAPICallback<RatingUpdateResult>() {
            override fun onRequestSuccess(responseJSONObject: RatingUpdateResult, reqId: Int) {
                super.onRequestSuccess(responseJSONObject, reqId)
                showToast(R.string.rating_success_toast)
                // With no activity, or one that is finishing, only the toast happens: no
                // notifications, result, tracking commit or dismissal.
                dialog.activity?.let {
                    if (!it.isFinishing) {
                        //通知评价数据更新
                        RatingChangeManager.notifyAction(RatingChangeManager.ACTION_TYPE_CHANGED, contentID, getRatingChange(star), mRating == null)
                        RatingChangeManager.notifyAction(RatingChangeManager.ACTION_TYPE_CREATED, contentID, responseJSONObject.data)
                        val intent = Intent().apply {
                            putExtra(extraRatingKey(), responseJSONObject.data)
                        }
                        // Returns the saved rating to the caller under the rating result code.
                        it.setResult(ratingResultCode(), intent)
                        tracker.addParam(keyResult(), valueSuccess()).commitEvent()
                        // Inclusive threshold: 4 or 4.5 opens sharing, 3.5 does not.
                        if (star >= 4) {
                            //跳转到分享页面
                            goToShare(star)
                        }
                        dialog.dismissAllowingStateLoss()
                    }
                }

            }

            override fun onRequestFail(responseJSONObject: RatingUpdateResult, reqId: Int): Boolean {
                tracker.addParam(keyResult(), valueFail()).commitEvent()
                // Failure only commits tracking; the return value is whatever the base class
                // decides.
                return super.onRequestFail(responseJSONObject, reqId)
            }


            override fun onRequestStart() {
                super.onRequestStart()
                LoadingDialogManager.getInstance().show(dialog.activity)
            }

            override fun onRequestFinish() {
                super.onRequestFinish()
                // Pairs with the show in onRequestStart.
                LoadingDialogManager.getInstance().forceDismiss()
            }
        })
    }

    private fun goToShare(star: Float) {
        RatingApi.share(dialog.context, star, contentID)
    }
}
