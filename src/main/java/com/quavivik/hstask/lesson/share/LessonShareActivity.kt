/*
 * Shows a share page for one task. It reads a task id from the launching intent, fetches that
 * task, shows the teacher and the current user, and lets the user pick a share channel. onCreate
 * closes the page at once when no id is given. Otherwise initViews binds the views and wires the
 * share handler before loadData requests the task. The loaded task is kept in mTask, which both
 * renderUI and the share handler read, so taps made before it arrives do nothing.
 */
package com.quavivik.hstask.lesson.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.share.HSShareHammer
import com.quavivik.hsibusiness.share.HSShareListener
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareModel
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hsview.share.ShareChannel
import com.quavivik.hsview.share.ShareView

class LessonShareActivity : HSBaseActivity() {

    lateinit var mShareView: ShareView
    lateinit var mTeacherNameView: TextView
    lateinit var mTeacherAvatarView: ImageView
    lateinit var mUserNameView: TextView
    lateinit var mShareContentView: TextView

    /**
     * An empty value means no task was passed, and onCreate finishes in that case.
     */
    var mTaskId = ""

    /**
     * Stays null until the task request delivers data; share taps are ignored while it is null.
     */
    var mTask: Task? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_share)
        setActionBarEnable(false)
        // A missing extra becomes an empty string, so the check below covers both missing and
        // empty ids.
        mTaskId = intent.getStringExtra("taskid") ?: ""

        if (TextUtils.isEmpty(mTaskId)) {
            // Returning here skips initViews and loadData, so the lateinit views are never bound
            // on this path.
            finish()
            return
        }

        initViews()
        loadData()
        EventTracker.getInstance().start(this, "comment_share_page").commitEvent()
    }

    private fun initViews() {
        mShareView = findViewById(R.id.share_view)
        mTeacherNameView = findViewById(R.id.teacher_name)
        mTeacherAvatarView = findViewById(R.id.teacher_avatar)
        mUserNameView = findViewById(R.id.user_name)
        mShareContentView = findViewById(R.id.ratingReplyET)

        findViewById<View>(R.id.close).setOnClickListener { finish() }

        // The lambda receives the tapped item, whose shareChannel is converted by getShareChannel
        // before sharing.
        mShareView.setup(true) {
            if (mTask != null) {
                val shareModel = HSShareModel.create()
                shareModel.setShareTitle(TaskHelper.getShareText(this, mTask))
                shareModel.setDescription(mTask?.digest)
                // The image URL is set only when it is non-empty; otherwise the model keeps
                // whatever HSShareModel.create gave it.
                if (!TextUtils.isEmpty(mTask?.imageUrl)) {
                    shareModel.setImageUrl(mTask?.imageUrl)
                }
                shareModel.setLink(TaskHelper.buildShareUrl(mTask))
                // The task id is attached as category info together with a fixed label.
                shareModel.setShareCategoryInfo(mTaskId, "\u597d\u8bc4\u5f15\u5bfc\u5206\u4eab")

                HSShareHammer.share(this, getShareChannel(it.shareChannel), shareModel)

                HSShareHammer.setShareListener(object : HSShareListener {
                    override fun onShareCancel(shareModel: HSShareModel?, channel: HSShareChannel?) {
                    }

                    override fun onShareFail(shareModel: HSShareModel?, channel: HSShareChannel?) {
                    }

                    override fun onShareStart(shareModel: HSShareModel?, channel: HSShareChannel?) {
                    }

                    // Only a successful share closes the page; cancel and failure leave the user
                    // here to try another channel.
                    override fun onShareSuccess(shareModel: HSShareModel?, channel: HSShareChannel?) {
                        finish()
                    }

                })
            }
        }
    }

    /**
     * Maps the view's channel enum to the share library's enum; any value not listed falls back to
     * CHANNEL_WX_FRIEND.
     */
    private fun getShareChannel(channel: ShareChannel): HSShareChannel {
        return when (channel) {
            ShareChannel.CHANNEL_WX_FRIEND -> HSShareChannel.CHANNEL_WX_FRIEND
            ShareChannel.CHANNEL_WX_CIRCLE -> HSShareChannel.CHANNEL_WX_CIRCLE
            ShareChannel.CHANNEL_QQ_FRIEND -> HSShareChannel.CHANNEL_QQ_FRIEND
            ShareChannel.CHANNEL_QQ_ZONE -> HSShareChannel.CHANNEL_QQ_ZONE
            ShareChannel.CHANNEL_SINA_WEIBO -> HSShareChannel.CHANNEL_SINA_WEIBO
            else -> HSShareChannel.CHANNEL_WX_FRIEND
        }
    }

    private fun loadData() {
        TaskApi.getTask(mTaskId, object : HSAPICallback<TaskResult>() {
            override fun onRequestFail(data: TaskResult, responseCode: Int): Boolean {
                return super.onRequestFail(data, responseCode)
            }

            override fun onRequestSuccessFromCache(data: TaskResult, responseCode: Int, hasNext: Boolean) {
                super.onRequestSuccessFromCache(data, responseCode, hasNext)
                // data.data may be null, in which case renderUI shows nothing and sharing stays
                // disabled.
                mTask = data.data
                renderUI()
            }
        })
    }

    private fun renderUI() {
        mTask?.let {
            // The account's user name is placed into the lesson_share_user_name format string.
            mUserNameView.text = getString(R.string.lesson_share_user_name, AccountManager.INSTANCE.getUserName())
            mTeacherNameView.text = it.taskCreator?.name
            HJImageLoaderHammer.displayImage(it.taskCreator?.imageUrl, mTeacherAvatarView)
        }
    }

    companion object {
        /**
         * The "taskid" key here must match the key onCreate reads, or the page closes immediately.
         */
        fun startActivity(context: Context, taskId: String) {
            context.startActivity(Intent(context, LessonShareActivity::class.java)
                    .putExtra("taskid", taskId))
        }
    }
}
