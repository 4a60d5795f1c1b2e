/*
 * Shows one section of a lesson task as a pull-to-refresh pager of cards, and keeps those cards in
 * step with study, score, rating and payment events. Loading starts in onViewCreated. loadData
 * either uses the task passed in or fetches it through requestTaskInfo, then afterGetTask picks a
 * section. requestSectionCardData fetches that section's cards, and afterGetSectionCards binds
 * them to the pager and scrolls to the right card. Pulling past the first or last card fetches the
 * neighbouring section and hands it to lessonUnitSwitchListener instead of rendering it here. The
 * listener callbacks share task, lessonSectionCards, cardList, pageInfo and mNewUpdatedList, and
 * change them in place.
 */
package com.quavivik.hstask.lesson.card

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.badoo.mobile.util.WeakHandler
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.JsonParser
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrating.RatingChangeListener
import com.quavivik.hsrating.RatingChangeManager
import com.quavivik.hsrating.model.Rating
import com.quavivik.hstask.R
import com.quavivik.hstask.TaskScoreManager
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.business.TaskStudyManager
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hstask.helper.TaskIntentHelper
import com.quavivik.hstask.lesson.LessonCompleteHelper
import com.quavivik.hstask.lesson.LessonProgressHelper
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.card.helper.LastCardRequestSaveState
import com.quavivik.hstask.lesson.card.helper.LessonCardReadingHelper
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.model.LessonCardResult
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData
import com.quavivik.hstask.lesson.card.view.LessonCardExerciseItemView
import com.quavivik.hstask.lesson.card.view.LessonCardView
import com.quavivik.hstask.lesson.card.view.LessonCardViewPager
import com.quavivik.hstask.lesson.menu.LessonMoreController
import com.quavivik.hstask.lesson.pay.ExercisePayDialog
import com.quavivik.hstask.lesson.pay.PayController
import com.quavivik.hstask.service.SubTaskListener
import com.quavivik.hstask.service.SubTaskDispatcher
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hstask.service.SubscribeListener
import com.quavivik.hstask.view.TaskUpdateBanner
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.HJTimeUtils
import com.quavivik.hsutils.PageInfo
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.ViewUtils
import com.quavivik.hsutils.addQuaviVikCloudOssProcessTail
import com.quavivik.hsutils.select
import com.quavivik.hsview.HJBanner
import com.quavivik.hsview.LoadingDialogManager
import com.quavivik.hsview.jazzy.JazzyViewPager
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener

import java.util.ArrayList
import java.util.HashMap
import com.lordario.andex.support.findView

/**
 * 课程卡片页面
 */
class LessonCardFragment : HSBaseFragment(), ViewPager.OnPageChangeListener,
        PullToRefreshBase.OnRefreshListener2<JazzyViewPager>, RatingChangeListener, TaskScoreManager.TaskScoreChangedListener,
        PayController.OnPayStatusCallback, SubscribeListener, SubTaskListener {

    /**
     * Set from the arguments or by requestTaskInfo. Rating, completion and markStartStudy
     * callbacks change it in place; afterGetTask needs its taskSections.
     */
    var task: Task? = null
    /**
     * Set by setSectionInfo and requestRecentSection. switchToAntherUnit compares its id to tell a
     * same-section request from a real switch, and trackPause reports it.
     */
    var currentSection: TaskSection? = null
    /**
     * Taken from the hosting LessonCardActivity in onViewCreated. checkTaskUpdateTips reads it, so
     * calling that before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var mLessonCardLatestController: LessonCardLatestController
    /**
     * Cards of the section on screen. It stays null until the first section response unless the
     * second newInstance passed it in; while it is null, a DEFAULT request shows the loading
     * spinner.
     */
    var lessonSectionCards: LessonSectionCardsData? = null
    private var bgImageView: ImageView? = null
    /**
     * List bound to the adapter. It is replaced only when afterGetSectionCards is told to refresh,
     * and then holds either the section's groups or a single empty placeholder card.
     */
    private var cardList: MutableList<LessonCardData> = emptyList<LessonCardData>().toMutableList()

    /**
     * Index of the current subtask's card after the last DEFAULT load, never below 0.
     */
    private var latestReadTaskPosition = 0

    var taskID: String? = null //任务ID

    private var taskUpdateBar: TaskUpdateBanner? = null // 任务更新提示View
    private var ratingTipsView: HJBanner? = null // 评价提示
    var mRequestTaskInfoCallback: IRequestTaskInfoCallback? = null //请求数据回调

    /**
     * Receives the cards of the previous or next section from GOTO_PRE and GOTO_NEXT requests;
     * while it is null those responses have no effect.
     */
    var lessonUnitSwitchListener: LessonUnitSwitchListener? = null

    private var loadView: LoadingView? = null

    var dialog = ExercisePayDialog()

    /**
     * Created on the first showPopMenu; rating and completion updates reach it only after that.
     */
    var popMenu: LessonMoreController? = null

    /**
     * Created in onCreate with this fragment as callback, so payment results arrive in
     * onPaidResult.
     */
    var payController: PayController? = null

    /**
     * Refreshable view inside refreshViewPager; its childViewMap is used throughout to reach live
     * card views by page position.
     */
    private var viewPager: JazzyViewPager? = null
    private var indicatorView: TextView? = null
    private var titleView: TextView? = null //左上角文字
    private var topRightView: View? = null //右上角文字
    private var preSectionView: View? = null //前一个切换单元的提示
    private var nextSectionView: View? = null //后一个切换单元的提示

    private var refreshViewPager: LessonCardViewPager? = null

    /**
     * Wraps bgImageView and animates background changes requested by switchBgImage.
     */
    private var viewPageSwitchBgHelper: ViewPageSwitchBgHelper? = null

    /**
     * Target of the spread-back animation that checkNeedSpreadOutAnim plays on the next resume.
     */
    var circleView: View? = null

    private var isFromCET = false

    var isFromLessonMenu: Boolean? = false

    /**
     * One-shot flag set from outside; checkNeedSpreadOutAnim clears it and plays the animation
     * once.
     */
    var showSpreadOutAnim = false

    /**
     * Becomes true once any task response carries a task; after that, later task requests no
     * longer show the loading spinner.
     */
    private var requestTaskInfoCacheSuccess = false

    /**
     * Section and subtask ids of the last card request. requestTaskInfo compares network results
     * with it to decide whether the cards must be loaded again.
     */
    private var lastCardRequestSaveState: LastCardRequestSaveState? = null

    // 待完成学习的卡片, 页面恢复时处理
    var mNeedGotoCompleteSubTask: LessonCardData? = null

    /**
     * Last selected page, compared in onPageSelected to work out the swipe direction.
     */
    private var mCurrentPosition = 0

    /**
     * Id of the study subtask last marked complete; animStudyComplete redraws the cards whose
     * study id equals it.
     */
    var currentCompleteStudySubTaskId: String? = null

    // 有更新的子任务ID
    var mNewUpdatedList: MutableList<String> = ArrayList()

    /**
     * Index in cardList of the latest updated subtask, set by checkTaskUpdateTips; a GOTO_LASTED
     * load scrolls to it after clamping.
     */
    var mLastUpdatedIndex = 0

    /**
     * renderSliderProgressBar redraws only when the stored progress differs from this value.
     */
    var mPreSlideProgress = 0

    /**
     * Set by the second newInstance on the instance itself, not in the arguments Bundle, so a
     * fragment the system recreates starts with DEFAULT again.
     */
    var mInitRequestType = RequestType.DEFAULT

    /**
     * Delays the section-switch tip after a page change; a WeakHandler does not hold the posted
     * runnable strongly.
     */
    private val mHandler = WeakHandler()

    /**
     * Direction of the last page change, passed on to showOrHideSwitchSectionTip.
     */
    private var mMoveState = MoveState.IDLE

    /**
     * Created in afterGetTask. The pull callbacks, setPageRefreshState and the switch tips read
     * it, so none of them may run before a task is loaded.
     */
    lateinit var pageInfo: PageInfo


    /**
     * The factories store their arguments under the Bundle keys that onCreate reads back.
     */
    companion object {
        fun newInstance(task: Task): LessonCardFragment {
            val fragment = LessonCardFragment()
            val bundle = Bundle()
            bundle.putSerializable("menu_task_obj", task)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Also passes the section's cards, so afterGetTask renders them at once and then only
         * refreshes them.
         */
        fun newInstance(task: Task, sectionCards: LessonSectionCardsData,
                        requestType: RequestType = RequestType.DEFAULT): LessonCardFragment {
            val fragment = LessonCardFragment()
            val bundle = Bundle()
            bundle.putSerializable("menu_task_obj", task)
            bundle.putSerializable("task_section_cards", sectionCards)
            fragment.arguments = bundle
            fragment.mInitRequestType = requestType
            return fragment
        }

        /**
         * Only the id is known, so loadData has to fetch the task through requestTaskInfo.
         */
        fun newInstance(taskID: String): LessonCardFragment {
            val fragment = LessonCardFragment()
            val bundle = Bundle()
            bundle.putString("taskid", taskID)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * taskID comes from the task when one was passed, otherwise from the "taskid" argument. A
     * completion marker left from before is cleared here, so the rating tip appears only for a
     * completion that happens while this screen is open.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        task = arguments?.getSerializable("menu_task_obj") as? Task
        lessonSectionCards = arguments.getSerializable("task_section_cards") as? LessonSectionCardsData
        taskID = if (task == null) arguments?.getString("taskid") else task?.id
        if (LessonCompleteHelper.hasCompleted(taskID)) {
            LessonCompleteHelper.clearCompleted(taskID)
        }
        isFromLessonMenu = arguments?.getBoolean("action_is_from_lesson_menu")
        payController = PayController()
        payController?.setOnPayStatusCallback(this)
    }

    /**
     * Inflates the card layout; every view lookup happens later, in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_card, container, false)
    }

    /**
     * Binds views and listeners before loadData, because the request callbacks write to these
     * views. Assumes the host activity is a LessonCardActivity.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        circleView = findView(R.id.lesson_card_circle_view)
        refreshViewPager = findView(R.id.pull_refresh_viewpager) as LessonCardViewPager?
        viewPager = refreshViewPager?.refreshableView
        indicatorView = findView(R.id.indicator_text) as TextView?
        titleView = findView(R.id.lesson_card_top_left_view) as TextView?
        topRightView = findView(R.id.lesson_card_top_right_view)
        bgImageView = findView(R.id.lesson_card_bg_image) as ImageView?
        loadView = findView(R.id.lesson_card_loading_view) as LoadingView?
        loadView?.setLoadingTipText(-1)
        preSectionView = findView(R.id.lesson_card_pre_section_tip)
        nextSectionView = findView(R.id.lesson_card_next_section_tip)
        // The background helper needs the image view, so the layout must contain
        // lesson_card_bg_image.
        viewPageSwitchBgHelper = ViewPageSwitchBgHelper(bgImageView!!)
        // 任务更新提示
        taskUpdateBar = findView(R.id.lesson_card_banner) as TaskUpdateBanner?
        ratingTipsView = findView(R.id.lesson_card_rating_tips) as HJBanner?

        ratingTipsView?.setTitleText(getString(R.string.lesson_rating_tips_text))
        ratingTipsView?.closeClick = onRatingTipsViewClose
        taskUpdateBar?.setOnBannerClickListener(onTaskMenuBannerViewClick)
        titleView?.setOnClickListener(onClick)
        topRightView?.setOnClickListener(onClick)
        preSectionView?.setOnClickListener(onClick)
        nextSectionView?.setOnClickListener(onClick)
        viewPager?.addOnPageChangeListener(this)
        refreshViewPager?.setOnRefreshListener(this)
        // Shares the activity's controller; each controller result re-runs checkTaskUpdateTips, so
        // the update banner and the new icons follow the latest data.
        mLessonCardLatestController = (activity as LessonCardActivity).mLessonCardLatestController
        mLessonCardLatestController.mOnResultCallback = {
            checkTaskUpdateTips()
        }

        // Subscription and subtask events are registered here and removed in onDestroy.
        Subscriber.getInstance().addListener(this)
        SubTaskDispatcher.getInstance().addListener(this)

        // Tapping the loading view retries the whole load through loadData.
        loadView?.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus?) {
                loadData()
            }
        })

        loadData()
    }

    /**
     * Each resume redraws the rating tip and the progress bar, finishes any pending study
     * completion and plays a pending animation.
     */
    override fun onResume() {
        super.onResume()
        checkRatingTipsView()
        renderSliderProgressBar()
        checkNeedCompleteSubTask()
        checkNeedSpreadOutAnim()
    }

    /**
     * The flag is cleared before posting, so one resume plays the animation once. The 200 ms delay
     * runs it after the resume has settled, and the bottom bar is shown only when the activity has
     * one.
     */
    private fun checkNeedSpreadOutAnim() {
        if (showSpreadOutAnim) {
            showSpreadOutAnim = false
            circleView?.postDelayed({
                ExerciseAnimHelper.startLessonCardViewSpreadBackAnim(circleView)
                if (activity is LessonCardActivity) {
                    if ((activity as LessonCardActivity).bottomBarView != null) {
                        ExerciseAnimHelper.startLessonBottomBarShow((activity as LessonCardActivity).bottomBarView!!)
                    }
                }
            }, 200)
        }
    }

    /**
     * afterCompleteSubTaskBI reads mNeedGotoCompleteSubTask, so it must run before the field is
     * cleared.
     */
    private fun checkNeedCompleteSubTask() {
        if (mNeedGotoCompleteSubTask != null) {
            TaskStudyManager.completeStudy(activity, task, mNeedGotoCompleteSubTask?.study)
            afterCompleteSubTaskBI()
            mNeedGotoCompleteSubTask = null
        }
    }

    private fun afterCompleteSubTaskBI() {
        // Only "simple_video" gets its own event; every other code, null included, reports
        // group_link_finish.
        val eventCode = when (mNeedGotoCompleteSubTask?.study?.type?.code) {
            "simple_video" -> "group_video_finish"
            "scheme" -> "group_link_finish"
            "web" -> "group_link_finish"
            else -> "group_link_finish"
        }
        EventTracker.getInstance()
                .start(context, eventCode)
                .put("subtaskid", mNeedGotoCompleteSubTask?.study?.id)
                .put("groupid", mNeedGotoCompleteSubTask?.subtask_id)
                .commit()
    }

    /**
     * Reports the task id and the current section id with the fragment tracking event.
     */
    override fun trackPause() {
        activity?.let {
            val eventParams = hashMapOf<String, String?>().apply {
                put("taskid", taskID)
                put("task_section_id", currentSection?.id)
            }
            EventTracker.getInstance().onFragmentResume(activity, this, eventParams)
        }
    }

    override fun onCreateRating(contentID: String, rating: Rating?) {
    }

    /**
     * For a new rating, both the count and the star sum grow: 4 ratings totalling 16, plus a 5,
     * gives 5 ratings, 21 and an average of 4.2. An edited rating sends only the difference, so
     * the count stays the same. A zero difference returns before popMenu is updated. Math.max
     * keeps the divisor at least 1.
     */
    override fun onRatingChanged(taskId: String, changeRating: Float, add: Boolean) {
        val currentTask = task
        if (currentTask != null && TextUtils.equals(taskId, currentTask.id)) {
            if (add) {
                currentTask.ratingTimes = currentTask.ratingTimes + 1L
                currentTask.starCount = currentTask.starCount + changeRating
                currentTask.star = currentTask.starCount / Math.max(1L, currentTask.ratingTimes)
            } else {
                if (changeRating == 0.0f) {
                    return
                }
                currentTask.starCount = currentTask.starCount + changeRating
                currentTask.star = currentTask.starCount / Math.max(1L, currentTask.ratingTimes)
            }
            popMenu?.setTaskInfo(currentTask)
        }
    }

    /**
     * At the first section the refresh is completed at once so the header retracts; otherwise the
     * previous section is requested.
     */
    override fun onPullStartToRefresh(refreshView: PullToRefreshBase<JazzyViewPager>?) {
        if (!pageInfo.hasPre()) {
            refreshViewPager?.onRefreshComplete()
        } else {
            switchToCloseUnit(false)
        }
    }

    /**
     * At the last section the refresh is completed at once; otherwise the next section is
     * requested.
     */
    override fun onPullEndToRefresh(refreshView: PullToRefreshBase<JazzyViewPager>?) {
        if (!pageInfo.hasNext()) {
            refreshViewPager?.onRefreshComplete()
        } else {
            switchToCloseUnit(true)
        }
    }

    /**
     * 切换到相邻的单元
     *
     * @param isNextNotPre true 为下一单元, false 为上一单元
     */
    private fun switchToCloseUnit(isNextNotPre: Boolean) {
        // Cards still marked new are moved to the read cache before leaving, so
        // checkTaskUpdateTips does not mark them new again.
        ReadSubTaskCache.readSubTaskIds.addAll(mNewUpdatedList)
        mNewUpdatedList.clear()
        // With currentIndex 2, moving to the next section gives 3 and moving to the previous one
        // gives 1. An index outside the section list sends no request.
        val index = select(isNextNotPre, pageInfo.currentIndex + 1, pageInfo.currentIndex - 1)
        if (!CollectionUtils.isEmpty(task?.taskSections) && index >= 0
                && index < (task?.taskSections?.size ?: 0)) {
            // GOTO_NEXT and GOTO_PRE send the response to lessonUnitSwitchListener instead of
            // rendering it here.
            requestSectionCardData(taskID, task?.taskSections?.get(index)?.id,
                    select(isNextNotPre, RequestType.GOTO_NEXT, RequestType.GOTO_PRE))
        }
    }

    /**
     * 切换到指定单元, 与当前单元相同时只有 GOTO_LASTED 才会重新请求
     *
     * @param sectionId   单元ID
     * @param requestType 请求类型
     */
    fun switchToAntherUnit(sectionId: String?, requestType: RequestType = RequestType.ANY_UNIT) {
        // A different section id is requested with the given type. With the same id, or with null,
        // only GOTO_LASTED goes on, so the banner can scroll to the latest card inside the current
        // section. A null id is then ignored by requestSectionCardData.
        if (sectionId != null && sectionId != currentSection?.id) {
            requestSectionCardData(taskID, sectionId, requestType)
            return
        }
        if (requestType != RequestType.GOTO_LASTED) {
            return
        }
        requestSectionCardData(taskID, sectionId, requestType)
    }

    /**
     * A task with its sections needs no network call; otherwise the task is fetched first.
     */
    private fun loadData() {
        if (task != null && task?.taskSections != null) {
            afterGetTask(task!!)
            return
        }
        requestTaskInfo()
    }

    /**
     * 获取到任务信息后，
     *
     * @param task
     */
    fun afterGetTask(task: Task) {
        // Built from the section count with index 0; setSectionInfo then moves the index to the
        // chosen section.
        pageInfo = PageInfo(task.taskSections?.size ?: 0, 0)
        // Without preloaded cards the current section must be found. With preloaded cards they are
        // shown at once using mInitRequestType, then fetched again as REFRESH, which replaces them
        // only if the groups changed.
        if (lessonSectionCards == null) {
            requestRecentSection(task)
        } else {
            afterGetSectionCards(lessonSectionCards?.id, mInitRequestType)
            requestSectionCardData(taskID, lessonSectionCards?.id, RequestType.REFRESH)
        }
    }

    /**
     * 无缓存情况, 请求当前学习的单元
     *
     * @param task task
     */
    fun requestRecentSection(task: Task) {
        // A real current subtask, neither null nor the SubTask.NULL instance, selects the section
        // whose id matches task.currentSection. Otherwise the first section is used, and it is
        // also the fallback when no id matches.
        if (SubTask.NULL !== task.currentSubtask && task.currentSubtask != null) {
            task.taskSections?.forEachIndexed { index, section ->
                if (section.id == task.currentSection?.id) {
                    currentSection = section
                    pageInfo.currentIndex = index
                }
            }
        } else {
            currentSection = task.taskSections?.get(0)
        }
        if (currentSection == null && !CollectionUtils.isEmpty(task.taskSections)) {
            currentSection = task.taskSections[0]
        }
        // Updates the page index, the refresh labels and the title for the chosen section before
        // its cards arrive.
        setSectionInfo(currentSection?.id)
        // 保存上次的请求单元ID
        lastCardRequestSaveState = LastCardRequestSaveState(currentSection?.id, task.currentSubtask?.id)
        // Uses DEFAULT, so afterGetSectionCards scrolls to the current subtask's card.
        requestSectionCardData(taskID, currentSection?.id)
    }

    /**
     * Linear search by id. Without a match, currentSection and the page index keep their old
     * values, but the labels and the title are still redrawn.
     */
    private fun setSectionInfo(sectionId: String?) {
        task?.taskSections?.forEachIndexed { i, taskSection ->
            if (taskSection?.id == sectionId) {
                pageInfo.currentIndex = i
                currentSection = taskSection
            }
        }
        setPageRefreshState()
        titleView?.text = currentSection?.title
    }


    /**
     * The header pull is enabled only when there is a previous section. When there is no next
     * section, the footer label says the course is finished or that more is coming, depending on
     * whether the task is completed. The refreshing label is blank when a neighbour exists.
     */
    private fun setPageRefreshState() {
        refreshViewPager?.run {
            //下拉提示
            setHeaderPullLabel(getResString(select(pageInfo.hasPre(),
                    R.string.lesson_pull_to_pre_unit,
                    R.string.lesson_pull_is_first_already)))
            setHeaderReleaseLabel(getResString(select(pageInfo.hasPre(),
                    R.string.lesson_release_to_pre_unit,
                    R.string.lesson_pull_is_first_already)))
            setHeaderRefreshingLabel(select(pageInfo.hasPre(),
                    "",
                    getResString(R.string.lesson_pull_is_first_already)))
            setHeaderRefreshable(pageInfo.hasPre())
            setHeaderImageVisibility(select(pageInfo.hasPre(), View.VISIBLE, View.GONE))

            //上拉提示
            setFooterPullLabel(getResString(select(pageInfo.hasNext(),
                    R.string.lesson_pull_to_next_unit,
                    select(TaskHelper.isCompleted(task),
                            R.string.lesson_pull_is_last_already,
                            R.string.lesson_pull_in_the_update))))
            setFooterReleaseLabel(getResString(select(pageInfo.hasNext(),
                    R.string.lesson_release_to_next_unit,
                    select(TaskHelper.isCompleted(task),
                            R.string.lesson_pull_is_last_already,
                            R.string.lesson_pull_in_the_update))))
            setFooterRefreshingLabel(select(pageInfo.hasNext(),
                    "",
                    getResString(select(TaskHelper.isCompleted(task),
                            R.string.lesson_pull_is_last_already,
                            R.string.lesson_pull_in_the_update))))
            setFooterRefreshable(pageInfo.hasNext())
            setFooterImageVisibility(select(pageInfo.hasNext(), View.VISIBLE, View.GONE))
        }
    }

    /**
     * The callback may first receive cached data and then network data, told apart by isCache, and
     * each is handled differently below.
     */
    private fun requestTaskInfo() {
        TaskApi.getTask(taskID, true, false, object : HSAPICallback<TaskResult>() {
            override fun onRequestStart() {
                // The spinner is shown only if no earlier response has already filled the screen.
                if (!requestTaskInfoCacheSuccess) {
                    loadView?.setStatus(LoadingStatus.STATUS_LOADING)
                }
            }

            override fun onRequestSuccessFromCache(data: TaskResult, statusCode: Int, isCache: Boolean) {
                // Results that arrive after the activity is gone or finishing are dropped.
                if (activity != null && !activity.isFinishing) {
                    task = data.data
                    if (task != null) {
                        requestTaskInfoCacheSuccess = true
                        mRequestTaskInfoCallback?.onRequestTaskInfoCallback(task)
                        // For cached data, the locally saved reading position overrides the task's
                        // current subtask and section before any cards are requested.
                        if (isCache) {
                            // 缓存数据: 先读取本地记录的最近学习位置
                            var lastStudy: Pair<String, String>? = null
                            // The second Runnable reads lastStudy, which the first one writes, so
                            // it depends on running after it.
                            TaskExecutor.execute(Runnable {
                                lastStudy = LessonCardReadingHelper.getTaskLastReadingInfo(
                                        HSBaseApplication.getInstance().applicationContext, taskID)
                            }, Runnable {
                                if (lastStudy != null) {
                                    // The pair is (section ID, subtask ID), the same order used by
                                    // saveReadingSubTask. Only the ID of the recreated current subtask
                                    // is filled in.
                                    task?.currentSubtask = SubTask<Any>()
                                    task?.currentSubtask?.id = lastStudy!!.second
                                    task?.taskSections?.forEach { section ->
                                        if (section.id == lastStudy!!.first) {
                                            currentSection = section
                                        }
                                    }
                                    // If no section id matched, this stores whatever
                                    // currentSection held before.
                                    task?.currentSection = currentSection
                                }
                                afterGetTask(task!!)
                            })
                        } else {
                            // When a card request has already been made, the network result
                            // reloads only if both ids are present and differ from that request.
                            // For example, saved (s1, t5) and network (s1, t5) return early and
                            // keep the cards; (s2, t9) saves the new position and reloads. If
                            // either id is missing, nothing reloads.
                            if (lastCardRequestSaveState != null) {
                                if (arrayOf<Any?>(task?.currentSubtask?.id, task?.currentSection?.id).all { it != null }) {
                                    // 与上次请求的单元和子任务相同则不再刷新
                                    if (TextUtils.equals(task?.currentSubtask?.id, lastCardRequestSaveState?.subTaskId)
                                            && TextUtils.equals(task?.currentSection?.id, lastCardRequestSaveState?.sectionId)) {
                                        return
                                    }
                                    // Saves the network position locally, so the next cached load
                                    // starts from it.
                                    TaskExecutor.execute(Runnable {
                                        LessonCardReadingHelper.saveReadingSubTask(
                                                HSBaseApplication.getInstance().applicationContext,
                                                taskID,
                                                task?.currentSection?.id,
                                                task?.currentSubtask?.id)
                                    })
                                    afterGetTask(task!!)
                                }
                                return
                            }
                            afterGetTask(task!!)
                        }
                    }
                }
            }

            // The error screen appears only when no task is available at all; when a task was
            // already shown, for example from cache, it stays.
            override fun onRequestFail(data: TaskResult, statusCode: Int): Boolean {
                if (task != null) {
                    return super.onRequestFail(data, statusCode)
                }
                loadView?.setStatus(LoadingStatus.STATUS_ERROR)
                return super.onRequestFail(data, statusCode)
            }
        })
    }

    /**
     * 请求单元卡片数据, 只有卡片有变化时才会重新填充
     *
     * @param taskID    任务ID
     * @param sectionId 单元ID
     * @param type      请求类型
     */
    private fun requestSectionCardData(taskID: String?, sectionId: String?, type: RequestType = RequestType.DEFAULT) {
        // Without both ids no request is made, so no callback runs and a pending refresh indicator
        // is not completed here.
        if (taskID != null && sectionId != null) {
            LessonAPI.getLessonCard(taskID, sectionId, object : HSAPICallback<LessonCardResult>() {
                override fun onRequestStart() {
                    // Only the first DEFAULT load with no cards shows the spinner; switches and
                    // refreshes keep the current cards visible.
                    if (type == RequestType.DEFAULT && lessonSectionCards == null) {
                        loadView?.setStatus(LoadingStatus.STATUS_LOADING)
                    }
                }

                override fun onRequestSuccessFromCache(data: LessonCardResult, statusCode: Int, isCache: Boolean) {
                    if (activity != null && !activity.isFinishing && data.data != null) {
                        loadView?.setStatus(LoadingStatus.STATUS_SUCCESS)
                        val tempLessonSectionCards = data.data
                        // The task is expected to be loaded here, because both switch types come
                        // from pulls on an already rendered section.
                        when (type) {
                            RequestType.GOTO_PRE -> {
                                lessonUnitSwitchListener?.onNeedGoPre(task!!, tempLessonSectionCards)
                            }
                            RequestType.GOTO_NEXT -> {
                                lessonUnitSwitchListener?.onNeedGoNext(task!!, tempLessonSectionCards)
                            }
                            else -> {
                                // Cached responses always refresh. Network responses are compared
                                // by the JSON of their groups, and identical groups keep the old
                                // list and adapter, so the scroll position and card views survive.
                                // Only the id and title are copied over.
                                var needRefresh = true
                                if (!isCache && lessonSectionCards != null && data.data.groups != null) {
                                    needRefresh = !TextUtils.equals(JsonParser.toJson(lessonSectionCards!!.groups),
                                            JsonParser.toJson(data.data.groups))
                                }
                                if (needRefresh) {
                                    lessonSectionCards = data.data
                                } else if (lessonSectionCards != null) {
                                    lessonSectionCards?.id = data.data.id
                                    lessonSectionCards?.title = data.data.title
                                }
                                afterGetSectionCards(sectionId, type, needRefresh)
                            }
                        }
                    }
                }

                override fun onRequestFail(data: LessonCardResult, statusCode: Int): Boolean {
                    // Only DEFAULT requests change the loading view. If cards are already shown,
                    // the spinner is swapped for the content instead of the error screen.
                    if (type == RequestType.DEFAULT) {
                        if (lessonSectionCards != null) {
                            loadView?.setStatus(LoadingStatus.STATUS_SUCCESS)
                            return super.onRequestFail(data, statusCode)
                        }
                        loadView?.setStatus(LoadingStatus.STATUS_ERROR)
                    }
                    return super.onRequestFail(data, statusCode)
                }

                // Non-DEFAULT requests come from pulls, taps and the banner, so the
                // pull-to-refresh indicator is completed when they finish.
                override fun onRequestFinish() {
                    super.onRequestFinish()
                    if (type != RequestType.DEFAULT) {
                        refreshViewPager?.onRefreshComplete()
                    }
                }
            })
        }
    }

    /**
     * Always rebinds the adapter; used by afterGetTask for preloaded cards.
     */
    private fun afterGetSectionCards(sectionId: String?, type: RequestType = RequestType.DEFAULT) {
        afterGetSectionCards(sectionId, type, true)
    }

    /**
     * @param sectionId   sectionId
     * @param type        请求类型
     * @param needRefresh 是否需要重新填充卡片
     */
    private fun afterGetSectionCards(
            sectionId: String?, type: RequestType = RequestType.DEFAULT, needRefresh: Boolean) {

        // Records the section and subtask that requestTaskInfo later compares against.
        lastCardRequestSaveState = LastCardRequestSaveState(sectionId, task?.currentSubtask?.id)
        /**
         * 初始化一个空数据源集合，防止视图显示异常
         */
        val placeholderCards = ArrayList<LessonCardData>().apply {
            // A single empty card stands in for an empty or missing group list, so the adapter
            // never gets zero items.
            add(LessonCardData())
        }
        setSectionInfo(sectionId)
        // Empty or null groups fall back to the placeholder.
        val cards: MutableList<LessonCardData> = select(!CollectionUtils.isEmpty(lessonSectionCards?.groups),
                lessonSectionCards?.groups ?: placeholderCards,
                placeholderCards)
        // Without a refresh, the existing adapter and card views are kept.
        if (needRefresh) {
            cardList = cards
            viewPager?.adapter = LessonCardAdapter(cardList, viewPager, initLessonCardView)
        }
        checkTaskUpdateTips()
        // GOTO_LASTED scrolls with animation to the latest updated card: mLastUpdatedIndex 7 with
        // 5 cards gives min(7, 4) = 4. DEFAULT jumps to the current subtask's card, and a missing
        // card (-1) becomes 0. REFRESH and ANY_UNIT do not move the pager here.
        if (RequestType.GOTO_LASTED == type) {
            val currentIndex =
                    Math.min(mLastUpdatedIndex, cardList.size - 1).coerceAtLeast(0)
            viewPager?.setCurrentItem(
                    currentIndex, true)
        } else if (task?.currentSubtask != null && RequestType.DEFAULT == type) {
            val index = cardList.indexOfFirst {
                it.subtask_id == task?.currentSubtask?.id
            }
            latestReadTaskPosition = Math.max(index, 0)
            viewPager?.setCurrentItem(
                    latestReadTaskPosition, false)
        }
        // Called after every load, whether or not the cards were rebound.
        showStudyTips()
    }

    /**
     * 在当前卡片的学习入口处显示提示
     */
    private fun showStudyTips() {
        // The 250 ms delay gives the pager time to lay out the current card. Nothing is shown if
        // that page has no LessonCardView yet.
        viewPager?.postDelayed({
            val pager = viewPager!!
            val view = pager.childViewMap.get(pager.currentItem) as? LessonCardView
            if (view != null) {
                val rect = ViewUtils.getViewRect(view.studyIconLayout)
                LessonCardGuideHelper.showStudyGuide(activity, rect)
            }
        }, 250)
    }

    /**
     * Returns early when the controller has no latest subtask or there are no cards. Otherwise it
     * collects the new cards, finds the latest card's index and shows the banner.
     */
    fun checkTaskUpdateTips() {
        if (mLessonCardLatestController.latestSubTask == null || CollectionUtils.isEmpty(cardList)) {
            return
        }
        cardList.forEachIndexed { index, lessonCardData ->
            val updatedAt = lessonCardData.updated_at

            // A card counts as new only if a last-seen time exists, its updated_at is later than
            // that time, and it is not in the read cache.
            if (!TextUtils.isEmpty(mLessonCardLatestController.mLastTimeStr)) {
                val currentUpdateTime = HJTimeUtils.getTimesToLong(
                        updatedAt)
                val lastUpdatedTime = HJTimeUtils.getTimesToLong(
                        mLessonCardLatestController.mLastTimeStr)
                if (currentUpdateTime > lastUpdatedTime
                        && !ReadSubTaskCache.readSubTaskIds.contains(lessonCardData.subtask_id)) {
                    mNewUpdatedList.add(lessonCardData.subtask_id)
                }
            }
            // If the latest subtask is not in this section, mLastUpdatedIndex keeps its previous
            // value.
            if (lessonCardData.subtask_id == mLessonCardLatestController.latestSubTask?.id) {
                mLastUpdatedIndex = index
            }
        }
        // The banner stays hidden once the user has clicked the latest bar in the activity.
        activity?.let {
            if (!(activity as LessonCardActivity).mLatestBarClicked) {
                taskUpdateBar?.showUpdate(
                        mLessonCardLatestController.latestSubTask, mLessonCardLatestController.latestSectionId)
            }
        }
        renderNewIcon()
    }

    /**
     * 获取当前section的偏移量，即当前单元子任务排在整个课程子任务的位置
     *
     * @return 当前section的偏移量
     */
    private fun getCurrentSectionPosOffset(): Int {
        // Sums the subtask counts of the sections before the current one. Sections of 3, 4 and 2
        // subtasks with currentIndex 2 give 7. An index past the end gives the total, and
        // initLessonCardView adds the card position to this offset.
        var offset = 0
        task?.taskSections?.forEachIndexed { index, section ->
            if (index == pageInfo.currentIndex) {
                return offset
            }
            offset += section.subtasks?.size ?: 0
        }
        return offset
    }

    override fun onLoadData() {

    }

    /**
     * The title opens the unit list with its own transition, the top-right view opens the menu,
     * and the two tips act like pulls.
     */
    val onClick: (View) -> Unit = {
        when (it.id) {
            R.id.lesson_card_top_left_view -> { //左上角标题点击,进入任务单元列表
                EventTracker.getInstance().start(context, "group_unit_map").commit()
                TaskIntentHelper.startLessonUnit(activity,
                        task?.id,
                        currentSection?.id)
                activity.overridePendingTransition(R.anim.activity_push_top_fade_in, R.anim.activity_stay)
            }
            R.id.lesson_card_top_right_view -> { //点击弹出popmenu
                showPopMenu(it)
            }
            R.id.lesson_card_pre_section_tip -> {
                mockPullToPre()
            }
            R.id.lesson_card_next_section_tip -> {
                mockPullToNext()
            }
        }
    }

    /**
     * Any click hides the banner, but only a click on the title marks the bar as clicked and jumps
     * to the latest section with GOTO_LASTED.
     */
    private val onTaskMenuBannerViewClick: (View?) -> Unit = {
        taskUpdateBar?.visibility = View.GONE
        if (it?.id == R.id.view_hjbanner_title) {
            (activity as LessonCardActivity).mLatestBarClicked = true
            switchToAntherUnit(mLessonCardLatestController.latestSectionId, RequestType.GOTO_LASTED)
            EventTracker.getInstance()
                    .start(context, "group_subtask_update")
                    .put("subtaskid", mLessonCardLatestController.latestSubTask?.id)
                    .commit()
        }
    }

    /**
     * 模拟拉取上一个单元,滑动效果接近
     */
    private fun mockPullToPre() {
        // Sets the mode and shows the header indicator before switching, so the tap looks like a
        // pull. onRequestFinish later completes the indicator.
        refreshViewPager?.mode = PullToRefreshBase.Mode.PULL_FROM_START
        refreshViewPager?.setRefreshing()
        switchToCloseUnit(
                false)
    }

    /**
     * 模拟拉取下一个单元,滑动效果接近
     */
    private fun mockPullToNext() {
        // Same as mockPullToPre, but with the footer and the next section.
        refreshViewPager?.mode = PullToRefreshBase.Mode.PULL_FROM_END
        refreshViewPager?.setRefreshing()
        switchToCloseUnit(
                true)
    }

    /**
     * 上报开始学习的子任务, 成功后记录最近学习位置
     */
    fun markStartStudy(subTaskId: String?, sectionId: String?) {
        // Only a successful report replaces the current subtask with one carrying just the id,
        // saves the reading position locally and dispatches a reading event with the task and
        // subtask ids. A failed report records nothing.
        TaskStudyManager.reportStartStudy(taskID, subTaskId, object : HSAPICallback<BaseRequestData>() {
            override fun onRequestSuccess(baseRequestData: BaseRequestData, statusCode: Int) {
                super.onRequestSuccess(baseRequestData, statusCode)
                if (activity != null && !activity.isFinishing) {
                    task?.currentSubtask = SubTask<Any>()
                    task?.currentSubtask?.id = subTaskId
                    LessonCardReadingHelper.saveReadingSubTask(HSBaseApplication.getInstance().applicationContext,
                            taskID,
                            sectionId,
                            subTaskId)
                    SubTaskDispatcher.getInstance().dispatch(SubTaskDispatcher.EVENT_SUB_TASK_READING, *arrayOf<Any?>(taskID, subTaskId))
                }
            }
        })
    }

    /**
     * Task info is set only when the menu is created; later changes reach it through the rating
     * and completion callbacks.
     */
    fun showPopMenu(view: View) {
        if (popMenu == null) {
            popMenu = LessonMoreController(activity)
            popMenu?.setTaskInfo(task)
        }
        popMenu?.showPopMenu(view)
    }

    /**
     * Adapter callback for each card view. It passes the card's position across the whole course
     * (section offset plus position) and connects the study, exercise and comment handlers. The
     * study and exercise paths share one BeforeStartSubTask.
     */
    var initLessonCardView: (Int, LessonCardView, List<LessonCardData>) -> Unit = { position, cardView, cards ->
        val cardData = cards[position]
        cardView.setup(taskID, cardData, mNewUpdatedList, getCurrentSectionPosOffset() + position, checkNeedPay(cardData))
        val beforeStartSubTask = BeforeStartSubTask(this, cards, position, cardData, cardView)
        cardView.onStudyItemClickListener = StudySubTaskClickHandler(this, cardData,
                StartStudySubTask(this, beforeStartSubTask, StartStudySubTaskWithAnim(this, cardView, cardData), cardData))
        cardView.onExerciseItemClickListener = SubTaskClickHandler(this, cardData, beforeStartSubTask)
        cardView.onCommentClickListener = CommentClickHandler(this)
        cardView.renderPaidStatus(cardData, checkNeedPay(cardData))
        cardView.renderNewIcon(mNewUpdatedList)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Logger.d(
                "position = $position positionOffset = $positionOffset positionOffsetPixels=$positionOffsetPixels")
    }

    /**
     * Moving from page 3 to page 2 gives MOVE_LEFT, and to page 4 gives MOVE_RIGHT. For position 2
     * of 5 groups the indicator reads "3/5". The tip check waits 200 ms.
     */
    override fun onPageSelected(position: Int) {
        mMoveState = when {
            mCurrentPosition == position ->
                MoveState.IDLE
            mCurrentPosition > position ->
                MoveState.MOVE_LEFT
            mCurrentPosition < position ->
                MoveState.MOVE_RIGHT
            else ->
                MoveState.IDLE
        }
        mCurrentPosition = position
        // With no groups only the position is recorded; the indicator and background stay as they
        // are.
        if (lessonSectionCards?.groups.isNullOrEmpty()) {
            return
        }
        val count = lessonSectionCards?.groups?.size as Int
        indicatorView?.text = String.format(
                "${(position + 1)}/%s", "$count")
        val bgUrl = lessonSectionCards?.groups?.get(position)?.imageUrl
        switchBgImage(bgUrl)
        mHandler.postDelayed({ showOrHideSwitchSectionTip(position, count, mMoveState) }, 200)
    }

    override fun onSubscribe(task: Task?, success: Boolean) {

    }

    /**
     * The loading dialog is always dismissed; the screen closes only after a successful
     * unsubscribe.
     */
    override fun onUnsubscribe(task: Task?, success: Boolean) {
        LoadingDialogManager.getInstance().dismiss()
        if (activity != null && !activity.isFinishing && success) {
            activity.finish()
        }
    }

    /**
     * Removes the listeners added in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        Subscriber.getInstance().removeListener(this)
        SubTaskDispatcher.getInstance().removeListener(this)
    }

    /**
     * 在头部或者尾部卡片显示切换单元的提示
     *
     * @param position  当前的position
     * @param cardCount 总数量
     * @param moveState 滑动的状态
     */
    private fun showOrHideSwitchSectionTip(position: Int, cardCount: Int, moveState: MoveState) {
        // The previous tip slides in on the first card. It slides out when the user moves right
        // from the first card onto the second, and is otherwise cancelled and hidden. The next tip
        // mirrors this: with 5 cards it slides in at 4 and slides out when moving left onto 3.
        if (pageInfo.hasPre()) {
            when {
                position == 0 -> {
                    preSectionView?.visibility = View.VISIBLE
                    showOrHideSwitchSectionTip(true, false)
                }
                position == 1 && moveState == MoveState.MOVE_RIGHT -> {
                    preSectionView?.visibility = View.VISIBLE
                    showOrHideSwitchSectionTip(false, false)
                }
                else -> {
                    preSectionView?.animation?.cancel()
                    preSectionView?.clearAnimation()
                    // The hide is posted so it runs after the cancelled animation has been
                    // cleared.
                    preSectionView?.post { preSectionView?.visibility = View.GONE }
                }
            }
        } else {
            preSectionView?.visibility = View.GONE
        }
        if (pageInfo.hasNext()) {
            when {
                position == cardCount - 1 -> {
                    nextSectionView?.visibility = View.VISIBLE
                    showOrHideSwitchSectionTip(true, true)
                }
                position == cardCount - 2 && moveState == MoveState.MOVE_LEFT -> {
                    nextSectionView?.visibility = View.VISIBLE
                    showOrHideSwitchSectionTip(false, true)
                }
                else -> {
                    nextSectionView?.animation?.cancel()
                    nextSectionView?.clearAnimation()
                    nextSectionView?.post { nextSectionView?.visibility = View.GONE }
                }
            }
        } else {
            nextSectionView?.visibility = View.GONE
        }
    }

    /**
     * 切换单元提示的移入/移出动画
     *
     * @param isShowNotHide 移入还是移出
     * @param isNextNotPre  下一单元还是上一单元
     */
    private fun showOrHideSwitchSectionTip(isShowNotHide: Boolean, isNextNotPre: Boolean) {
        // Slide distance is the view's width. Next tips slide in from +width to 0 and pre tips
        // from -width to 0, and hiding reverses that; with width 120, showing the next tip goes
        // 120 to 0. Only hiding sets GONE at the end, because the caller already made the view
        // visible.
        val view = select(isNextNotPre,
                nextSectionView, preSectionView) ?: return
        val animateWidth = view.width
        val startOffset = select(isShowNotHide,
                select(isNextNotPre, animateWidth, -animateWidth),
                0)
        val endOffset = select(isShowNotHide,
                0,
                select(isNextNotPre, animateWidth, -animateWidth))
        val animation = TranslateAnimation(
                startOffset.toFloat(), endOffset.toFloat(), 0f, 0f)
        animation.duration = 400
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (!isShowNotHide) {
                    view.visibility = View.GONE
                }
            }
        })
        view.startAnimation(animation)
    }

    /**
     * An empty url keeps the current background. The url gets an image processing tail before
     * loading; a loaded bitmap is handed to the background helper and failures are ignored.
     */
    private fun switchBgImage(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val context = AppEnvironment.getInstance().context
            HJImageLoaderHammer.loadImage(context, url!!.addQuaviVikCloudOssProcessTail(200,
                    20,
                    30,
                    false), object : HJImageLoaderListener {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?, loadedFrom: HJImageLoadedFrom?) {
                    loadedImage?.let { viewPageSwitchBgHelper?.switchBgImageAnim(it) }
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, error: HJImageLoaderError?) {}
            })
        }
    }

    /**
     * 当练习题提交成功之后刷新分数
     *
     * @param subTaskId 习题id
     * @param score     新分数
     */
    override fun onChanged(subTaskId: String?, score: Float) {
        // Forwards with the arguments in the order onScoreChanged expects.
        onScoreChanged(score, subTaskId)
    }

    /**
     * 更新习题分数
     *
     * @param score     新分数
     * @param subTaskId 习题id
     */
    private fun onScoreChanged(score: Float, subTaskId: String?) {
        // Every exercise with this id is checked. The score is kept only if it is higher: 60 then
        // 80 shows 80, while 80 then 50 changes nothing. The item view is looked up by the
        // exercise's index among exerciseLayout's children.
        lessonSectionCards?.groups?.let { groups ->
            groups.forEachIndexed { groupIndex, cardData ->
                cardData.exercises?.forEachIndexed { exerciseIndex, exercise ->
                    if (subTaskId == exercise.id) {
                        val cardView = viewPager?.childViewMap?.get(groupIndex) as LessonCardView?
                        val itemView = cardView?.exerciseLayout?.getChildAt(exerciseIndex) as LessonCardExerciseItemView?
                        if (exercise.best_score < score) {
                            exercise.best_score = score
                            itemView?.renderScore(score)
                            notifyViewPagerChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Score and rating listeners live from attach to detach, unlike the subscription listeners,
     * which are tied to onViewCreated and onDestroy.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        TaskScoreManager.getInstance().addListener(this)
        RatingChangeManager.addListener(this)
    }

    override fun onDetach() {
        TaskScoreManager.getInstance().removeListener(this)
        RatingChangeManager.removeListener(this)
        super.onDetach()
    }

    /**
     * Acts only while the tip is visible: it hides the tip and clears the completion marker. An
     * event is tracked only for a non-null view that is not the close button, and only when
     * checkLogin passes.
     */
    private val onRatingTipsViewClose:
                (View?) -> Unit = {
        if (ratingTipsView?.visibility == View.VISIBLE) {
            ratingTipsView?.visibility = View.GONE
            LessonCompleteHelper.clearCompleted(taskID)
            // 非点击关闭按钮
            if (it != null && it.id != R.id.view_hjbanner_close
                    && AccountManager.INSTANCE.checkLogin(activity as Context?, true, false)) {
                EventTracker.getInstance()
                        .start(context, "toast_comment")
                        .commit()
            }
        }
    }

    /**
     * The tip shows while a completion marker exists for this task.
     */
    fun checkRatingTipsView() {
        if (LessonCompleteHelper.hasCompleted(taskID)) {
            ratingTipsView?.setVisibility(View.VISIBLE)
        } else {
            ratingTipsView?.setVisibility(View.GONE)
        }
    }

    /**
     * Treats every new card as read, clears the new icons, hides the banner and marks it clicked,
     * so checkTaskUpdateTips does not show it again.
     */
    fun onActivityRestart() {
        ReadSubTaskCache.readSubTaskIds.addAll(mNewUpdatedList)
        mNewUpdatedList.clear()
        renderNewIcon()
        taskUpdateBar?.setVisibility(View.GONE)
        (activity as LessonCardActivity).mLatestBarClicked = true
    }

    /**
     * Only live child views are redrawn; other cards get the icons when the adapter binds them.
     */
    fun renderNewIcon() {
        if (viewPager?.childViewMap != null) {
            for ((_, value) in viewPager!!.childViewMap!!) {
                (value as LessonCardView?)?.renderNewIcon(mNewUpdatedList)
            }
        }
    }

    /**
     * Id match ignores case. The card is redrawn only when the id belongs to a study subtask.
     */
    private fun onStudyComplete(subtask: SubTask<Any>?, subtaskID: String?) {
        if (subtask != null && subtaskID.equals(subtask.id, ignoreCase = true)) {
            subtask.setStatus(SubTask.SubTaskStatus.COMPLETE.value())
            currentCompleteStudySubTaskId = subtaskID
            animStudyComplete()
        }
    }

    /**
     * Ignores other tasks and sections with no cards. The first study or exercise with a matching
     * id ends the scan, because the returns inside forEach leave the whole method.
     */
    override fun onSubTaskComplete(taskObj: Task?, taskId: String?, subtaskID: String?) {
        if (task == null) {
            return
        }
        if (task!!.id != taskId) {
            return
        }
        if (lessonSectionCards == null) {
            return
        }
        if (lessonSectionCards!!.groups == null) {
            return
        }
        checkRatingTipsView()
        lessonSectionCards!!.groups!!.forEach { cardData ->
            if (checkUpdateSubTaskComplete(cardData.study, subtaskID)) {
                return
            }
            if (cardData.exercises != null) {
                for (exercise in cardData.exercises!!) {
                    if (checkUpdateSubTaskComplete(exercise, subtaskID)) {
                        return
                    }
                }
            }
        }
    }

    override fun onSubTaskReading(taskId: String?, subtaskID: String?) {

    }

    /**
     * Counts a completion only the first time: complete 9 of 10 becomes 10 and stays at 10 after
     * that. With no task loaded it returns false without marking the subtask.
     */
    private fun checkUpdateSubTaskComplete(subtask: SubTask<Any>?, subtaskID: String?): Boolean {
        if (subtask != null && subtaskID.equals(subtask.id, ignoreCase = true)) {
            if (subtask.status != SubTask.SubTaskStatus.COMPLETE) {
                val target = task ?: return false
                target.complete = Math.min(target.complete + 1, target.total)
                popMenu?.setTaskInfo(target) //更新popmenu样式
            }
            subtask.setStatus(SubTask.SubTaskStatus.COMPLETE.value())
            onStudyComplete(subtask, subtaskID)
            return true
        }
        return false
    }

    /**
     * 更新已完成学习的卡片状态
     */
    private fun animStudyComplete() {
        // Only cards whose study id equals the stored id are redrawn.
        lessonSectionCards?.groups?.forEachIndexed { index, lessonCardData ->
            if (currentCompleteStudySubTaskId == lessonCardData.study?.id) {
                val cardView = viewPager?.childViewMap?.get(index) as LessonCardView?
                cardView?.renderStudyCompleteStatus(true, true)
                notifyViewPagerChanged()
            }
        }
    }

    /**
     * 更新底部长条进度
     */
    private fun renderSliderProgressBar() {
        // The page index is clamped to cardList: current item 6 with 4 cards gives 3. Progress is
        // looked up by task id and study id and drawn only when it is above 0 and differs from
        // mPreSlideProgress.
        val total = lessonSectionCards?.groups?.size ?: 0
        if (total > 0) {
            val cardView = viewPager?.childViewMap
                    ?.get(viewPager?.currentItem ?: 0) as? LessonCardView
            val index = Math.max(Math.min(viewPager?.currentItem ?: 0,
                    cardList.size - 1), 0)
            val study = cardList[index].study
            val (progress, count) =
                    LessonProgressHelper.getProgress(
                            task?.id,
                            study?.id)
            Logger.d("progress=$progress, mPreSlideProgress=$mPreSlideProgress")
            if (progress > 0 && progress != mPreSlideProgress) {
                cardView?.renderProgressBar(progress, count)
                notifyViewPagerChanged()
            }
        }
    }

    /**
     * Known type codes map to fixed event codes; any other type uses its template as the event
     * code.
     */
    fun gotoSubTaskBI(subTask: SubTask<Any>, lessonCard: LessonCardData) {
        val eventCode = when (subTask.type.code) {
            "simple_video" -> "group_video_study"
            "intensive_listening" -> "group_listen_writing_subtask"
            "news" -> "group_reading_subtask"
            "slide" -> "group_ppt_subtask"
            "scheme" -> "group_link_study"
            "extensive_listening2" -> "group_listen_subtask"
            "extensive_listening" -> "group_reading_subtask"
            "words" -> "group_word_subtask"
            "grammar" -> "group_grammar_subtask"
            "exercise" -> "group_test_subtask"
            "web" -> "group_link_study" // 网页
            else -> subTask.type.template
        }
        EventTracker.getInstance().start(context, eventCode)
                .put("subtaskid", subTask.id)
                .put("groupid", lessonCard.subtask_id)
                .commit()
    }

    /**
     * DEFAULT scrolls to the current subtask. GOTO_PRE and GOTO_NEXT go to
     * lessonUnitSwitchListener. ANY_UNIT is switchToAntherUnit's default. GOTO_LASTED scrolls to
     * the latest updated card and may reload the same section. REFRESH re-fetches preloaded cards
     * without moving the pager.
     */
    enum class RequestType {
        DEFAULT, GOTO_PRE, GOTO_NEXT, ANY_UNIT, GOTO_LASTED, REFRESH
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        // A null view hides the rating tip and clears its marker without tracking an event.
        onRatingTipsViewClose(null)
    }

    override fun onPaidCheckStart() {

    }

    /**
     * Unpaid results are ignored. For a paid result, each card whose subtask id is listed is
     * marked paid, and each live view showing a listed subtask is redrawn as not needing payment.
     */
    override fun onPaidResult(hasPaid: Boolean, hasLessonDropped: Boolean, subTaskIDs: MutableList<String?>) {
        if (hasPaid) {
            cardList.forEachIndexed { index, lessonCardData ->
                val cardView = viewPager?.childViewMap?.get(index) as LessonCardView?
                for (id in subTaskIDs) {
                    if (id == lessonCardData.subtask_id) {
                        lessonCardData.isPaid = hasPaid
                    }
                    if (id == cardView?.subTaskId) {
                        cardView?.renderPaidStatus(lessonCardData, !hasPaid)
                        notifyViewPagerChanged()
                    }
                }
            }
        }
    }

    private fun notifyViewPagerChanged() {
        // Makes the pager rebuild its pages after card data changed in place.
        viewPager?.adapter?.notifyDataSetChanged()
    }

    fun checkNeedPay(lessonCardData: LessonCardData?): Boolean {
        // A card needs payment only when it exists, is unpaid and has a price above 0; a price of
        // 0 never needs payment.
        return lessonCardData != null && !lessonCardData.isPaid && lessonCardData.price > 0
    }

    /**
     * MOVE_LEFT means the new page index is lower than the old one, MOVE_RIGHT that it is higher.
     */
    private enum class MoveState {
        IDLE, MOVE_LEFT, MOVE_RIGHT
    }
}
