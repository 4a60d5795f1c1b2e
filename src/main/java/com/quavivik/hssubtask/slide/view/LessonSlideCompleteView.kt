package com.quavivik.hssubtask.slide.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.content.slide.LessonSlideBIKey
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.share.HSShareHammer
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.slide.model.LessonSlideSubTask
import com.quavivik.hstask.api.model.Task

/**
 * The slide lesson's completion screen: the lesson and task titles, a back button and, when the
 * share switch is on, a share button.
 */
class LessonSlideCompleteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val taskTitleView: TextView
    private val backView: View
    private val shareView: View

    private var task: Task? = null
    private var subtask: LessonSlideSubTask? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_complete, this)
        titleView = findViewById<TextView>(R.id.lesson_slide_complete_title)!!
        taskTitleView = findViewById<TextView>(R.id.lesson_slide_complete_task_title)!!
        backView = findViewById<View>(R.id.lesson_slide_complete_back)!!
        shareView = findViewById<View>(R.id.lesson_slide_complete_share)!!
        shareView.setOnClickListener { share() }
    }

    /**
     * Shows the screen for the finished lesson; coming from the last card it fades in. The back
     * button calls onBack.
     */
    fun display(task: Task?, subtask: LessonSlideSubTask?, fromSlide: Boolean, onBack: () -> Unit) {
        this.task = task
        this.subtask = subtask
        titleView.text = subtask?.title ?: ""
        taskTitleView.text = task?.title ?: ""
        backView.setOnClickListener { onBack() }
        updateShareVisibility()
        visibility = View.VISIBLE
        if (fromSlide) {
            startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
        }
    }

    /**
     * The screen handles no back press itself, so the activity goes on to finish.
     */
    fun onBackPressed(): Boolean {
        return true
    }

    /**
     * The share switch may change while the screen is away, so it is read again on resume.
     */
    fun onResume(activity: Activity) {
        if (visibility == View.VISIBLE && !activity.isFinishing) {
            updateShareVisibility()
        }
    }

    private fun updateShareVisibility() {
        shareView.visibility = if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_SHARE)) View.VISIBLE else View.GONE
    }

    private fun share() {
        val activity = context as? Activity ?: return
        val subtask = subtask ?: return
        HSShareHammer.shareHalfPanel(activity, context.getString(R.string.lesson_slide_share_half_panel_title),
                subtask.id, LessonSlideBIKey.SHARE_CATEGORY_SLIDE_COMPLETE,
                context.getString(R.string.lesson_slide_share_title, task?.title, subtask.group?.title),
                task?.digest, subtask.group?.imageUrl, subtask.touchUrl)
    }
}
