package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.service.Subscriber
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import com.quavivik.normandy.app.guide.GuideStep
import com.quavivik.normandy.app.guide.model.GuideTag

/**
 * The guide's second and third pages, over the language page: first the interests of the chosen
 * language (GuideLessonContentCategoryView), then the lessons recommended for the chosen
 * interests (GuideLessonContentListView). The button under them goes on from the interests to the
 * lessons, and from the lessons subscribes the chosen ones and ends the guide on the subscribe
 * tab. Hidden until [startAnim].
 */
class GuideLessonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val mPages = FrameLayout(context)
    private val mCategoryView = GuideLessonContentCategoryView(context, null, 0)
    private val mListView = GuideLessonContentListView(context, null, 0)
    private val mNextButton = TextView(context)
    private var mSelectedTags: List<GuideTag> = emptyList()
    private var mSelectedTasks: List<Task> = emptyList()

    init {
        orientation = VERTICAL
        visibility = View.INVISIBLE
        mPages.addView(mCategoryView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mPages.addView(mListView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mListView.visibility = View.GONE
        addView(mPages, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        mNextButton.gravity = Gravity.CENTER
        mNextButton.setText(R.string.guide_next)
        val padding = (resources.displayMetrics.density * 14).toInt()
        mNextButton.setPadding(padding, padding, padding, padding)
        mNextButton.isEnabled = false
        addView(mNextButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        mCategoryView.mOnSelectedListChangedCallback = { selected ->
            mSelectedTags = selected
            mNextButton.isEnabled = selected.isNotEmpty()
        }
        mListView.mOnSelectedListChangedCallback = { selected ->
            mSelectedTasks = selected
            mNextButton.isEnabled = selected.isNotEmpty()
        }
        mNextButton.setOnClickListener {
            if (GuideStep.currentStep == GuideStep.TASK) {
                subscribeAndFinish()
            } else {
                showTasks()
            }
        }
    }

    fun setLessons(tags: MutableList<GuideTag>) {
        mListView.visibility = View.GONE
        mCategoryView.visibility = View.VISIBLE
        mNextButton.setText(R.string.guide_next)
        mCategoryView.initData(tags)
    }

    /**
     * Shows the interests, fading them in.
     */
    fun startAnim() {
        visibility = View.VISIBLE
        alpha = 0f
        animate().alpha(1f).setDuration(ANIM_DURATION).setListener(null).start()
    }

    /**
     * How long [hideLessons] takes, in ms.
     */
    fun getDelay(): Long = ANIM_DURATION

    fun hideLessons() {
        animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction {
            visibility = View.INVISIBLE
        }.start()
    }

    /**
     * From the lessons back to the interests.
     */
    fun showPrevious() {
        mListView.visibility = View.GONE
        mCategoryView.visibility = View.VISIBLE
        mNextButton.setText(R.string.guide_next)
        mNextButton.isEnabled = mSelectedTags.isNotEmpty()
        GuideStep.currentStep = GuideStep.INTEREST
    }

    private fun showTasks() {
        val tasks = ArrayList<Task>()
        for (tag in mSelectedTags) {
            tag.tasks?.filterNotNull()?.forEach { if (!tasks.contains(it)) tasks.add(it) }
        }
        mCategoryView.visibility = View.GONE
        mListView.visibility = View.VISIBLE
        mNextButton.setText(R.string.guide_subscribe)
        GuideStep.currentStep = GuideStep.TASK
        mListView.initData(tasks)
    }

    /**
     * Guests sign in to subscribe (Subscriber's rule): a guest is asked once, and the guide stays
     * open for her to subscribe once signed in.
     */
    private fun subscribeAndFinish() {
        if (!AccountManager.INSTANCE.checkLogin(context, true, false)) {
            return
        }
        for (task in mSelectedTasks) {
            Subscriber.getInstance().subscribe(context, task, "guide")
        }
        (context as GuideActivity).startGuideFinishAnim(0)
    }

    companion object {
        private const val ANIM_DURATION = 400L
    }
}
