/*
 * Builds a plan-finish share panel. It fills a content view for the given day and background,
 * snapshots that view to an image file once it has been laid out, shows the file as a preview and
 * offers it through a ShareView channel picker. initData wires the picker and starts the snapshot,
 * and picks do nothing until the snapshot has set mImageUrl. Each accepted pick builds an
 * HSShareModel, maps the channel with getShareChannel and hands both to HSShareHammer, whose
 * success callback runs onShareSucceed.
 */
package com.quavivik.hsplan.view

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.quavivik.common.util.ToastUtils
import com.quavivik.hsibusiness.share.HSShareHammer
import com.quavivik.hsibusiness.share.HSShareListener
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareModel
import com.quavivik.hsplan.R
import com.quavivik.hsplan.api.PlanShareBackgroundResult
import com.quavivik.hsplan.constant.PlanConstant
import com.quavivik.hsplan.util.PlanShareImageUtils
import com.quavivik.hsview.share.ShareChannel
import com.quavivik.hsview.share.ShareView

class PlanFinishShareView : LinearLayout {

    /**
     * Passes null attrs to the two-argument constructor, so inflation and view lookup happen in
     * one place.
     */
    constructor(
            context: Context
    ) : this(
            context,
            null
    )

    lateinit var planShareView: ShareView
    lateinit var mShareContentView: PlanFinishShareContentView
    lateinit var mImageView: ImageView

    /**
     * Path of the saved snapshot, which stays null until the posted step in initData runs. The
     * share handler treats null or empty as not ready.
     */
    var mImageUrl: String? = null

    /**
     * Defaults to a no-op, so a close tap before a listener is assigned does nothing.
     */
    var onCloseListener: () -> Unit = {}

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : super(
            context,
            attrs
    ) {
        // Inflates into this layout, so the findViewById calls below must follow it. Otherwise the
        // lateinit fields would throw on first access.
        View.inflate(
                context,
                R.layout.view_plan_finish_share,
                this
        )

        planShareView = findViewById(R.id.plan_share_view)
        mShareContentView = findViewById(R.id.plan_share_content_view)
        mImageView = findViewById(R.id.plan_share_image_view)

        findViewById<View>(R.id.plan_share_close).setOnClickListener {
            onCloseListener()
        }
    }

    /**
     * bifrom only selects the analytics key, and unknown values fall back to the finish key. For
     * example, PLAN_FINISH_SHARE_BIFROM_SHARE gives PLAN_FINISH_SHARE_UMENG_KEY_SHARE.
     */
    fun initData(
            activity: Activity,
            day: Int,
            bifrom: String,
            planShareBackgroundData: PlanShareBackgroundResult.PlanShareBackgroundData,
            onShareSucceed: () -> Unit
    ) {
        // Runs on each channel pick. A pick made while mImageUrl is still empty is dropped without
        // feedback.
        planShareView.setup(false) {
            if (!TextUtils.isEmpty(mImageUrl)) {
                val shareModel = HSShareModel.create()
                when (it.shareChannel) {
                    // Shows a toast and returns before any model reaches HSShareHammer, so this
                    // channel never shares.
                    ShareChannel.CHANNEL_QQ_ZONE -> {
                        ToastUtils.show(
                                activity,
                                R.string.plan_share_forbidden
                        )
                        return@setup
                    }

                    // Inside this branch the inner when always matches CHANNEL_SINA_WEIBO. The
                    // title is therefore the Weibo string plus two spaces and the download
                    // address, and the description is emptied. Other channels set only the image
                    // and category info.
                    ShareChannel.CHANNEL_SINA_WEIBO -> {
                        shareModel.setShareTitle(
                                when (it.shareChannel) {
                                    ShareChannel.CHANNEL_SINA_WEIBO -> activity.resources.getString(R.string.plan_share_finish_share_weibo_title) + "  " + "http://www.learning-app.example/app/download"
                                    else -> activity.resources.getString(R.string.plan_share_finish_share_title)

                                }
                        )

                        shareModel.setDescription("")
                    }
                    else -> {}
                }

                shareModel.setImageUrl(
                        mImageUrl
                )

                // The first argument is empty, and the second is the analytics key chosen from
                // bifrom.
                shareModel.setShareCategoryInfo(
                        "",
                        when (bifrom) {
                            PlanConstant.PLAN_FINISH_SHARE_BIFROM_FINISH -> PlanConstant.PLAN_FINISH_SHARE_UMENG_KEY_FINISH
                            PlanConstant.PLAN_FINISH_SHARE_BIFROM_SHARE -> PlanConstant.PLAN_FINISH_SHARE_UMENG_KEY_SHARE
                            else -> {
                                PlanConstant.PLAN_FINISH_SHARE_UMENG_KEY_FINISH
                            }
                        }
                )

                HSShareHammer.share(
                        activity,
                        getShareChannel(
                                it.shareChannel//分享渠道
                        ),
                        shareModel
                )

                // Only onShareSuccess acts. Cancel, fail and start are ignored, so onShareSucceed
                // fires at most on reported success.
                HSShareHammer.setShareListener(object : HSShareListener {
                    override fun onShareCancel(
                            model: HSShareModel?,
                            channel: HSShareChannel?
                    ) {
                    }

                    override fun onShareFail(
                            model: HSShareModel?,
                            channel: HSShareChannel?
                    ) {
                    }

                    override fun onShareStart(
                            model: HSShareModel?,
                            channel: HSShareChannel?
                    ) {
                    }

                    override fun onShareSuccess(
                            model: HSShareModel?,
                            channel: HSShareChannel?
                    ) {
                        onShareSucceed()
                    }
                })
            }
        }

        // Must fill the content view before the posted snapshot, or the bitmap would show
        // unpopulated content.
        mShareContentView.initView(
                day,
                planShareBackgroundData
        )

        // Posting defers the snapshot until after layout, so the view has a measured size when it
        // is drawn into a bitmap.
        mShareContentView.post {
            // The path comes from backgroundUrl. The same path is written, decoded for the preview
            // and stored in mImageUrl, so the preview and the shared image are the same file.
            val shareBackImageName = PlanShareImageUtils.getShareImagePath(
                    context,
                    planShareBackgroundData.backgroundUrl
            )

            PlanShareImageUtils.saveShareImage(
                    context,
                    planShareBackgroundData.backgroundUrl,
                    PlanShareImageUtils.createBitmapFromView(mShareContentView),
                    shareBackImageName
            )

            val bitmap = BitmapFactory.decodeFile(shareBackImageName)//解码bitmap
            mImageView.setImageBitmap(bitmap)
            mImageUrl = shareBackImageName
        }
    }

    /**
     * Unlisted channels fall back to CHANNEL_WX_FRIEND.
     */
    private fun getShareChannel(shareChannel: ShareChannel): HSShareChannel {
        return when (shareChannel) {
            ShareChannel.CHANNEL_WX_FRIEND -> HSShareChannel.CHANNEL_WX_FRIEND
            ShareChannel.CHANNEL_WX_CIRCLE -> HSShareChannel.CHANNEL_WX_CIRCLE
            ShareChannel.CHANNEL_QQ_FRIEND -> HSShareChannel.CHANNEL_QQ_FRIEND
            ShareChannel.CHANNEL_QQ_ZONE -> HSShareChannel.CHANNEL_QQ_ZONE
            ShareChannel.CHANNEL_SINA_WEIBO -> HSShareChannel.CHANNEL_SINA_WEIBO
            else -> HSShareChannel.CHANNEL_WX_FRIEND
        }
    }
}
