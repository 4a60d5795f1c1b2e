/*
 * Loads a lesson's slide pages, parses each page's markup into tag nodes and shows them as a
 * swipeable card stack with a progress bar, then a completion view. onCreate goes through
 * PermissionManager's around advice, which ends in onCreateBody; that reads the ids from the
 * intent and calls initData. initData fetches the subtask, fills list and audioUrlList, and hands
 * off to showData, which resumes from saved progress. Selecting a card saves progress and pauses
 * this lesson's audio. Emptying the stack shows the completion view, posting completion to the
 * server first when needed. Taps on loadingView retry the fetch or the completion post, depending
 * on isUploadCompletionFailed.
 */
package com.quavivik.hssubtask.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.card.CardSlidePanel
import com.quavivik.content.slide.LessonSlideBIKey
import com.quavivik.content.slide.view.LessonSlideStackView
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.share.HSShareHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsmark.HSMarkParser
import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.helper.TaskActions
import com.quavivik.hssubtask.lesson.LessonSubtaskAPI
import com.quavivik.hssubtask.slide.model.LessonSlideSubTask
import com.quavivik.hssubtask.slide.model.LessonSlideSubTaskResult
import com.quavivik.hssubtask.slide.view.LessonSlideCompleteView
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.lesson.LessonProgressHelper
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.select
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingStatus.STATUS_ERROR
import com.quavivik.hsview.loading.LoadingStatus.STATUS_IDLE
import com.quavivik.hsview.loading.LoadingStatus.STATUS_LOADING
import com.quavivik.hsview.loading.LoadingStatus.STATUS_NO_DATA
import com.quavivik.hsview.loading.LoadingStatus.STATUS_SUCCESS
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.lordario.andex.ext.findView
import com.lordario.andex.ext.getResColor
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class LessonSlideActivity : BaseSubtaskActivity(), OnLoadingViewClickListener {

    private var taskID: String? = null

    private var subtaskID: String? = null

    private var groupId: String? = null

    private var slideTipsView: TextView? = null

    private lateinit var mStackView: LessonSlideStackView

    private lateinit var cardStack: CardSlidePanel

    private var loadingView: LoadingView? = null

    private var completeRL: LessonSlideCompleteView? = null

    private var bottomNavBar: View? = null

    private var backView: ImageView? = null

    private var progressBar: ProgressBar? = null

    private var progressBarText: TextView? = null

    private var shareImageView: ImageView? = null

    /**
     * One parsed tag-node list per CMS page, in page order; its size is the slide count used for
     * progress and for detecting the last card.
     */
    private var list = mutableListOf<List<HSTagNode>>()

    /**
     * URLs of every HSAudio node across all pages; isPlayingThis checks the player's current item
     * against this list to decide whether the audio belongs to this lesson.
     */
    private var audioUrlList = mutableListOf<String>()

    /**
     * Last progress value shown; onDestroy reports it as pageid.
     */
    private var slideCurrentIndex = 1

    private var task: Task? = null

    private var subtask: LessonSlideSubTask? = null

    /**
     * Set when a completion request fails and never reset, so every later tap on loadingView
     * retries completion instead of reloading the slides.
     */
    private var isUploadCompletionFailed = false

    /**
     * Cleared by the first showCardStack, so the entrance animation plays at most once, even after
     * a reload.
     */
    private var mShowEntryAnim = true

    /**
     * The body is handed to PermissionManager's aspect as LessonSlideOnCreateAdvice; the array
     * order must match what the closure's run method unpacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the runtime join point from the static part, this activity as both this and
        // target, and the Bundle argument.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(LessonSlideOnCreateAdvice(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    // Original body of onCreate, run through the permission aspect's around advice.
    private fun onCreateBody(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_slide)
        mIsSupportSwipeBack = false
        // initView must run before initData, which sets loadingView's status, and the ids must be
        // read first because the request uses them.
        initView()
        taskID = intent.getStringExtra("taskid")
        subtaskID = intent.getStringExtra("subtaskid")
        groupId = intent.getStringExtra("groupid")
        initData()
    }

    override fun isWithActionBar() = false

    private fun initView() {
        slideTipsView = findView<TextView>(R.id.lesson_slide_card_tips)
        loadingView = findView<LoadingView>(R.id.lesson_slide_loading_view)
        mStackView = findView<LessonSlideStackView>(R.id.lesson_slide_card_panel)
        cardStack = mStackView.card()
        completeRL = findView<LessonSlideCompleteView>(R.id.lesson_slide_complete_view)
        bottomNavBar = findView<View>(R.id.lesson_slide_bottom_bar)
        backView = findView<ImageView>(R.id.lesson_slide_back)
        progressBar = findView<ProgressBar>(R.id.lesson_slide_progress)
        progressBarText = findView<TextView>(R.id.lesson_slide_progress_text)
        shareImageView = findView<ImageView>(R.id.lesson_slide_progress_share)
        // The share icon is shown only while the share switch in app config is open.
        shareImageView?.visibility = if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_SHARE)) View.VISIBLE else View.GONE
        loadingView?.status = STATUS_IDLE
        loadingView?.setOnLoadingViewClickListener(this)
        loadingView?.setTextColor(getResColor(R.color.white))
        loadingView?.setLoadingAnimation(resources.getDrawable(R.drawable.ani_loading_small_white) as AnimationDrawable)
        loadingView?.setErrorDrawable(resources.getDrawable(R.drawable.pic_fail))
        loadingView?.setNoDataDrawable(resources.getDrawable(R.drawable.pic_fail))
        backView?.setOnClickListener(onClickListener)
        shareImageView?.setOnClickListener(onClickListener)
        cardStack.setCardListener(object : CardSlidePanel.CardSlideListener {
            override fun onSwipeStart(direction: Int, isAnim: Boolean) {
                // A swipe starting with direction 0 only produces a toast.
                if (direction == 0) {
                    showToast(R.string.card_slider_swipe_error)
                }
            }

            override fun onCardSelected(index: Int) {
                slideTipsView?.visibility = View.GONE
                onCardStackChange(index)
            }

            override fun onCardSwiped(direction: Int, target: Boolean) {

            }

            override fun onStackEmpty() {
                onCardStackFinish()
            }

            override fun onCardScrolled(index: Int, cachedLeft: Int, cachedTop: Int) {
                val slidePanel = cardStack
                // The pull/release tip is only relevant on the last card, where swiping empties
                // the stack; on any other card it stays hidden.
                if (index == list.size - 1) {
                    slideTipsView?.run {
                        visibility = if (slidePanel.isDragging) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    //更新滑动提示文案
                    slideTipsView?.setText(if (-cachedLeft < slidePanel.swipeThreshold) R.string.swipe_tips_pull else R.string.swipe_tips_release)

                    val slideThreshold = slidePanel.swipeThreshold
                    val translationX = -slideThreshold
                    // Worked example with swipeThreshold 300, tip width 100 and 20dp as 60px: at
                    // cachedLeft -150 this is -50, which beats -360, so the tip trails the card's
                    // left edge. At cachedLeft -500 it is -400, so it clamps at -360.
                    val translation = cachedLeft + (slideTipsView?.width ?: DensityUtils.dip2px(this@LessonSlideActivity, 20f))
                    slideTipsView?.let {
                        it.animate()?.translationX(maxOf(translation, translationX - DensityUtils.dip2px(this@LessonSlideActivity, 20f)).toFloat())?.setDuration(0)?.start()
                    }
                } else {
                    slideTipsView?.visibility = View.GONE
                }
            }
        })
    }

    override fun onBackPressed() {
        // The activity finishes when completeRL is null or its onBackPressed returns true; only a
        // false from the complete view keeps the activity open.
        if (completeRL?.onBackPressed() != false) {
            finish()
        }
    }

    private fun initData() {
        loadingView?.status = STATUS_LOADING
        LessonSubtaskAPI.getLessonSubTask(taskID, subtaskID, object : HSAPICallback<LessonSlideSubTaskResult>() {
            override fun onRequestSuccessFromCache(data: LessonSlideSubTaskResult, requestType: Int, isFromCache: Boolean) {
                // Cached responses are ignored, so only a network result fills the stack.
                if (isFromCache) return
                subtask = data.data
                task = subtask?.task
                // Subtask, task, cmsData and a non-empty page list are all required; anything less
                // ends in STATUS_NO_DATA.
                if (subtask != null && task != null && subtask!!.cmsData != null && !CollectionUtils.isEmpty(subtask!!.cmsData.pages)) {
                    // Both lists are cleared before refilling so a retry does not append duplicate
                    // pages or URLs.
                    audioUrlList.clear()
                    list.clear()
                    subtask?.cmsData?.pages?.forEach {
                        HSMarkParser.parse(it.content).apply {
                            list.add(this)
                            putAudioUrls(this)
                        }
                    }
                    showData()
                    loadingView?.status = STATUS_SUCCESS
                    return
                }
                loadingView?.status = STATUS_NO_DATA
            }

            override fun onRequestFail(data: LessonSlideSubTaskResult, requestType: Int): Boolean {
                super.onRequestFail(data, requestType)
                loadingView?.setStatus(STATUS_ERROR, data.message)
                return true
            }
        })
    }

    private fun putAudioUrls(list: List<HSTagNode>) {
        list.forEach {
            if (it is HSAudio && it.url != null) {
                audioUrlList.add(it.url!!)
            }
        }
    }

    private fun showData() {
        // The first component is the saved 1-based slide index (onCardStackChange stores index +
        // 1), so the stack starts at slideIndex - 1.
        val (slideIndex, _) = LessonProgressHelper.getProgress(taskID, subtaskID)
        mStackView.data(list, slideIndex - 1)
        showCardStack()
        showProgress(slideIndex, list.size)
        SlidePageHelper.doAPOnPageShown(this)
    }

    fun showProgress(current: Int, maxCount: Int) {
        // The bar has maxCount + 1 steps, the extra one standing for the completion view. With 5
        // pages and current 3, it shows 3/6.
        val progress = (maxCount > 0).select(maxOf(1, current), current)
        slideCurrentIndex = progress
        progressBar?.run { max = maxCount + 1 }
        progressBar?.run { this.progress = progress }
        progressBarText?.run { text = "$progress/${maxCount + 1}" }
    }

    private fun showCompleteState(fromSlide: Boolean = false) {
        cardStack.visibility = View.GONE
        // The trailing lambda runs when the complete view's back button is pressed and routes
        // through onBackPressed.
        completeRL?.display(task, subtask, fromSlide) {
            //返回按钮
            onBackPressed()
        }
        EventTracker.INSTANCE.start(this, "ppt_study_finished")
                .addParam("subtaskid", subtaskID)
                .commitEvent()
        // Passing list.size + 1 fills the bar, for example 6/6 with 5 pages.
        showProgress(list.size + 1, list.size)
        hideBottomBarAfterCompleted()
    }

    private fun hideBottomBarAfterCompleted() {
        bottomNavBar?.visibility = View.GONE
        // Saved progress is cleared once the lesson is finished, so no slide index is stored for
        // it anymore.
        LessonProgressHelper.clearProgress(taskID, subtaskID)
    }

    private fun showCardStack() {
        cardStack.visibility = View.VISIBLE
        if (mShowEntryAnim) {
            mShowEntryAnim = false
            cardStack.animateEntrance()
        }
        bottomNavBar?.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the complete view's layout space while the cards show.
        completeRL?.visibility = View.INVISIBLE
    }

    override fun onLoadingViewClicked(status: LoadingStatus?) {
        // After a failed completion upload, a tap resends completion; otherwise it reloads the
        // slides.
        if (isUploadCompletionFailed) {
            completeSubTask()
        } else {
            initData()
        }
    }

    fun onCardStackChange(index: Int) {
        // The stack reports a 0-based index, while progress is stored and shown 1-based.
        val id = index + 1
        val total = list.size
        LessonProgressHelper.saveProgress(taskID, subtaskID, id, total)
        showProgress(id, total)
        // Audio is paused only if the player's current item belongs to this lesson's slides.
        pauseAudioThis()
    }

    fun onCardStackFinish() {
        // An already completed subtask goes straight to the completion view. Otherwise the view
        // appears only after completeSubtaskCallback succeeds.
        if (subtask!!.isComplete) {
            showCompleteState(true)
        } else {
            completeSubTask()
        }
        // Any of this lesson's audio is stopped in both branches.
        stopAudioThis()
    }

    private fun pauseAudioThis() {
        if (isPlayingThis()) {
            PlayControl.getInstance().pause()
        }
    }

    private fun stopAudioThis() {
        if (isPlayingThis()) {
            PlayControl.getInstance().stop()
        }
    }

    private fun isPlayingThis(): Boolean {
        // When the player has no current item this is contains(null), which is false because
        // audioUrlList only holds non-null strings.
        return audioUrlList.contains(PlayControl.getInstance().currentAudioItem?.localPath)
    }

    val onClickListener = View.OnClickListener { view ->
        val id: Int? = view?.id
        when (id) {
            R.id.lesson_slide_back -> onBackPressed()
            R.id.lesson_slide_progress_share -> {
                // Share taps are ignored until initData has loaded both task and subtask, since
                // the share text and image come from them.
                if (task == null || subtask == null) {
                    return@OnClickListener
                }
                // The share title is formatted from the task title and the subtask group's title;
                // the image is the group's imageUrl.
                HSShareHammer.shareHalfPanel(this, getString(R.string.lesson_slide_share_half_panel_title), subtaskID, LessonSlideBIKey.SHARE_CATEGORY_SLIDE_BOTTOM, getString(R.string.lesson_slide_share_title, task?.title, subtask?.group?.title), task?.digest, subtask?.group?.imageUrl, subtask?.touchUrl)
            }
        }
    }

    private fun completeSubTask() {
        loadingView?.status = STATUS_LOADING
        TaskActions.completeTaskRequest(this, taskID, subtaskID, completeSubtaskCallback)
    }

    /**
     * Shared by every completeSubTask call, including retries from loadingView.
     */
    private val completeSubtaskCallback = object : HSAPICallback<TaskResult>() {
        override fun onRequestSuccess(data: TaskResult, requestType: Int) {
            loadingView?.status = STATUS_SUCCESS
            showCompleteState(true)
        }

        override fun onRequestFail(data: TaskResult, requestType: Int): Boolean {
            loadingView?.setStatus(STATUS_ERROR, data.message)
            // The flag redirects the next loadingView tap to completeSubTask.
            isUploadCompletionFailed = true
            return super.onRequestFail(data, requestType)
        }
    }


    override fun onResume() {
        super.onResume()
        SlidePageHelper.doAPOnPageResume()
        // completeRL gets the activity on every resume so the complete view can refresh its own
        // state.
        completeRL?.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // Disables the transition animation on leaving, matching start, which also disables it on
        // entry.
        overridePendingTransition(0, 0)
    }

    override fun onPauseBI() {
        // The task, subtask and group ids are sent as properties to EventTracker's onResume.
        val properties = hashMapOf<String, String?>()
        properties["taskid"] = taskID
        properties["subtaskid"] = subtaskID
        properties["groupid"] = groupId
        EventTracker.getInstance().onResume(this, properties)
    }

    override fun onDestroy() {
        // The quit event is sent before super.onDestroy, with the last shown progress value as
        // pageid.
        EventTracker.getInstance().start(this, "ppt_slide_quit").addParam("subtaskid", subtaskID).addParam("pageid", slideCurrentIndex.toString()).commitEvent()
        super.onDestroy()
        // Stops playback only when the current item belongs to this lesson.
        stopAudioThis()
    }

    companion object {
        /**
         * Static join point for onCreate.
         */
        private val `ajc$tjp_0`: JoinPoint.StaticPart = Factory("LessonSlideActivity.kt", LessonSlideActivity::class.java).let {
            // The static part describes execution of onCreate, taking the Bundle parameter, in
            // this class.
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.slide.LessonSlideActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"), 90)
        }

        @JvmStatic
        fun onCreate_aroundBody0(target: LessonSlideActivity, bundle: Bundle?, joinPoint: JoinPoint?) {
            target.onCreateBody(bundle)
        }

        fun start(context: Context, taskID: String, subTaskID: String, groupId: String?) {
            (Intent(context, LessonSlideActivity::class.java)).apply {
                putExtra("taskid", taskID)
                putExtra("subtaskid", subTaskID)
                putExtra("groupid", groupId)
                context.startActivity(this)
                // overridePendingTransition exists only on Activity, so the zero animation applies
                // only when the caller is an activity.
                if (context is Activity) {
                    context.overridePendingTransition(0, 0)
                }
            }
        }
    }
}
