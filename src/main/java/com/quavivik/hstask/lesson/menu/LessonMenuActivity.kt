/*
 * Shows the lesson menu for one task. It reads a task id and two display flags from the launching
 * intent, fetches the task through TaskApi, then fills a collapsing header and a two-page pager
 * holding the menu and the ratings. Page fragments report their scrolling back through onScroll,
 * which slides the top view up to a clamped offset and fades in the navigation bar. onCreate
 * registers the activity with five managers or dispatchers and onDestroy removes it from each.
 * Their subscription, card-reading, sub-task and rating callbacks edit mCurrentTask in place and
 * then refresh the tool bars, header or fragments, while login and logout trigger a full refetch.
 */
package com.quavivik.hstask.lesson.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.TextView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.AccountListener
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.share.HSShareHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsrating.RatingChangeListener
import com.quavivik.hsrating.RatingChangeManager
import com.quavivik.hsrating.model.Rating
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hstask.helper.TaskIntentHelper
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.lesson.menu.view.LessonMenuHeaderView
import com.quavivik.hstask.lesson.menu.view.TabIndicator
import com.quavivik.hstask.service.CardReadingDispatcher
import com.quavivik.hstask.service.CardReadingListener
import com.quavivik.hstask.service.SubTaskListener
import com.quavivik.hstask.service.SubTaskDispatcher
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hstask.service.SubscribeListener
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.ScrollUtils
import com.nineoldandroids.view.ViewHelper
import com.quavivik.hsview.HJSwipeableViewPager
import com.quavivik.hsview.LoadingDialogManager
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import java.util.HashMap

/**
 * Acts as its own click, account, rating, scroll-holder, card-reading, sub-task and subscription
 * listener, so every event source calls straight back into this one screen.
 */
class LessonMenuActivity : HSBaseActivity(), View.OnClickListener, AccountListener, RatingChangeListener, IScrollTabHolder,
        CardReadingListener, SubTaskListener, SubscribeListener {

    /**
     * Comes from the "taskid" extra. When it is null, fetchTaskInfo shows the error state and
     * makes no request.
     */
    private var mCurrentTaskID: String? = null

    /**
     * Stays null until the first network success. onRequestFail uses it to decide whether content
     * is already on screen.
     */
    private var mCurrentTask: Task? = null

    /**
     * Defaults to true when the extra is missing. When it is set and the task is subscribed, the
     * start button opens the card instead of subscribing.
     */
    private var mShowJumpBar: Boolean = false

    /**
     * Only applies when the adapter is first created, where it selects page 1.
     */
    private var mShowRatingTab: Boolean = false

    /**
     * Held in pixels. It serves both the collapse limit and the navigation bar fade threshold in
     * onScroll.
     */
    private var mNavHeight: Float = 0.toFloat()

    /**
     * The most negative translation of topView, kept so the tabs stay visible under the nav bar.
     * With a top of 300, a nav of 48 and tabs of 40 it is -(300-48-40) = -212.
     */
    private var mMinHeaderTranslation: Float = 0.toFloat()
    private var mTopViewHeight: Int = 0

    private var mStartTaskBt: Button? = null

    private var mSubToolsView: View? = null

    private var mUnSubToolsView: View? = null

    /**
     * Set when a subscription succeeds on this screen. It is passed once to startLessonCard and
     * then cleared.
     */
    private var mSubscribeStateChange: Boolean = false

    private lateinit var viewPager: HJSwipeableViewPager

    private lateinit var topView: View

    private lateinit var headerView: LessonMenuHeaderView

    private lateinit var tabIndicator: TabIndicator

    private lateinit var requestView: LoadingView

    private lateinit var navigateBar: View

    private lateinit var defaultBackView: View

    private lateinit var navigateBarTitle: TextView

    /**
     * Built once, on the first successful fetch. Later fetches reuse it and push the new task into
     * the existing fragments.
     */
    private var pagerAdapter: LessonMenuPagerAdapter? = null

    override fun isWithActionBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_menu)
        mIsSupportSwipeBack = false
        setupView()

        // Both dimensions must be read before mMinHeaderTranslation, which is derived from them.
        mNavHeight = resources.getDimension(R.dimen.menu_header_nav_height)

        mTopViewHeight = resources.getDimensionPixelSize(R.dimen.lesson_menu_top_height)
        mMinHeaderTranslation = -(mTopViewHeight - mNavHeight - resources.getDimensionPixelSize(R.dimen.lesson_menu_tab_height))
        setupListener()
        // The jump bar defaults to shown and the rating tab to hidden when the extras are absent.
        mShowJumpBar = intent.getBooleanExtra("action_task_show_jump_bar", true)
        mShowRatingTab = intent.getBooleanExtra("action_task_rating", false)
        mCurrentTaskID = intent.getStringExtra("taskid")
        fetchTaskInfo()
        Subscriber.getInstance().addListener(this)
        CardReadingDispatcher.getInstance().addListener(this)
        SubTaskDispatcher.getInstance().addListener(this)
        RatingChangeManager.addListener(this)
        AccountManager.getInstance().addListener(this)
    }

    /**
     * Binds the lateinit views, so it must run before setupListener and fetchTaskInfo use them.
     * The nav bar starts fully transparent and only onScroll raises its alpha.
     */
    fun setupView() {
        requestView = findViewById(R.id.lesson_menu_request_view) as LoadingView
        defaultBackView = findViewById(R.id.lesson_menu_default_back_view)
        viewPager = findViewById(R.id.lesson_menu_pager) as HJSwipeableViewPager
        topView = findViewById(R.id.lesson_menu_top_view)
        headerView = findViewById(R.id.lesson_menu_header) as LessonMenuHeaderView
        tabIndicator = findViewById(R.id.lesson_menu_tab_indicator) as TabIndicator
        navigateBarTitle = findViewById(R.id.normal_bar_title) as TextView
        navigateBar = findViewById(R.id.lesson_menu_nav)
        ViewHelper.setAlpha(navigateBar, 0f)
        mSubToolsView = findViewById(R.id.lesson_menu_tools_bar_sub)
        mUnSubToolsView = findViewById(R.id.lesson_menu_tools_bar_unsub)
        mStartTaskBt = findViewById(R.id.task_start_bt) as Button
        findViewById<View>(R.id.back).setOnClickListener(this)
    }

    /**
     * Tab taps move the pager, and page selection moves the tab highlight back, which keeps the
     * two in step. A tap on the loading view refetches whatever its status is.
     */
    fun setupListener() {
        tabIndicator.mTabListener = { index -> viewPager.currentItem = index }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val fragment = pagerAdapter?.getItem(position)
                if (fragment is IScrollTabHolder) {
                    // Gives the visible height of the header, because the translation turns
                    // negative as it collapses. A height of 300 with a translation of -120 gives
                    // 180, and the newly selected page scrolls to match.
                    val scrollY = topView.height + ViewHelper.getTranslationY(topView).toInt()
                    fragment.adjustScroll(scrollY)
                }

                tabIndicator.setTabsDisplay( position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mStartTaskBt?.setOnClickListener(this)
        findViewById<View>(R.id.back_unsub).setOnClickListener(this)
        findViewById<View>(R.id.back_sub).setOnClickListener(this)
        defaultBackView.setOnClickListener(this)
        findViewById<View>(R.id.bar_share).setOnClickListener(this)
        // The share button is hidden unless the KEY_SHARE config switch is open.
        findViewById<View>(R.id.bar_share).visibility = if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_SHARE)) View.VISIBLE else View.GONE

        requestView.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(currentStatus: LoadingStatus) {
                fetchTaskInfo()
            }
        })
    }

    /**
     * Shows the loading state plus a standalone back view, so the screen can still be left before
     * any content exists. Only a network response fills the screen.
     */
    fun fetchTaskInfo() {
        requestView.setStatus(LoadingStatus.STATUS_LOADING)
        defaultBackView.visibility = View.VISIBLE
        if (mCurrentTaskID != null) {
            TaskApi.getTask(mCurrentTaskID!!, object : HSAPICallback<TaskResult>() {
                override fun onRequestSuccessFromCache(result: TaskResult, statusCode: Int, isFromCache: Boolean) {
                    super.onRequestSuccessFromCache(result, statusCode, isFromCache)
                    // Cached results are ignored here, so the screen is populated only from the
                    // network reply.
                    if (!isFromCache) {
                        requestView.setStatus(LoadingStatus.STATUS_SUCCESS)
                        defaultBackView.visibility = View.GONE
                        mCurrentTask = result.data
                        // Records whether the task is subscribed. A null task is reported as "no".
                        EventTracker.getInstance().start(this@LessonMenuActivity, "lessonmenu_state")
                                .addParam("taskid", mCurrentTaskID)
                                .addParam("state", if (mCurrentTask?.isSubscribed ?: false) "yes" else "no").commitEvent()
                        initViewData()
                    }
                }

                // On failure, content that is already loaded stays visible instead of being
                // replaced by the error state. The returned flag reports whether such data exists.
                override fun onRequestFail(result: TaskResult, statusCode: Int): Boolean {
                    var hadData = false
                    if (mCurrentTask != null) {
                        hadData = true
                        requestView.setStatus(LoadingStatus.STATUS_SUCCESS)
                        defaultBackView.visibility = View.GONE
                    } else {
                        requestView.setStatus(LoadingStatus.STATUS_ERROR)
                    }
                    return hadData
                }
            })
        } else {
            requestView.setStatus(LoadingStatus.STATUS_ERROR)
        }
    }

    /**
     * The first call creates the menu and rating fragments from mCurrentTask, which must be
     * non-null here. Later calls only forward the updated task. The title, tool bars and header
     * are refreshed in every case.
     */
    fun initViewData() {
        if (pagerAdapter == null) {
            val fragList = listOf(
                    LessonMenuFragment.newInstance(mCurrentTask!!),
                        WrapperRatingFragment.newInstance(mCurrentTask!!)
            )
            pagerAdapter = LessonMenuPagerAdapter(fragList, supportFragmentManager)
            viewPager.setAdapter(pagerAdapter)
            if (mShowRatingTab) {
                viewPager.setCurrentItem(1) //显示评论页面
            }
        } else {
            updateSubFragments()
        }
        navigateBarTitle.setText(mCurrentTask?.title)
        onUpdateSubState()
        headerView.setupData(mCurrentTask)
    }

    /**
     * Subscribed with the jump bar: the button shows the card text next to the unsub tool bar.
     * Subscribed without it: the button is hidden and the sub tool bar shows. Not subscribed: a
     * "start task" button next to the unsub tool bar.
     */
    fun onUpdateSubState() {
        if (mCurrentTask != null) {
            if (mCurrentTask!!.isSubscribed && mShowJumpBar) {
                mStartTaskBt?.visibility = View.VISIBLE
                mSubToolsView?.visibility = View.GONE
                mUnSubToolsView?.visibility = View.VISIBLE
                mStartTaskBt?.setText(R.string.lesson_menu_to_card_text)
            } else {
                mStartTaskBt?.setText(R.string.start_task)
                mStartTaskBt?.visibility = if (mCurrentTask!!.isSubscribed) View.GONE else View.VISIBLE
                mSubToolsView?.visibility = if (mCurrentTask!!.isSubscribed) View.VISIBLE else View.GONE
                mUnSubToolsView?.visibility = if (mCurrentTask!!.isSubscribed) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * When not subscribed, the start button shows a loading dialog and asks Subscriber to
     * subscribe. The result arrives in onSubscribe, which dismisses the dialog. All four back ids
     * lead to onBackPressed.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.task_start_bt) {
            if (mCurrentTask != null) {
                if (mShowJumpBar && mCurrentTask!!.isSubscribed) {
                    triggerShowCard()
                } else {
                    LoadingDialogManager.getInstance().show(this)
                    Subscriber.getInstance().subscribe(this, mCurrentTask, "")
                }
            }
        } else if (id == R.id.back_unsub || id == R.id.back_sub || id == R.id.back || id == R.id.lesson_menu_default_back_view) {
            onBackPressed()
        } else if (id == R.id.bar_share) {
            // Sharing does nothing until a task has loaded.
            if (mCurrentTask != null) {
                HSShareHammer.shareText(this, mCurrentTask!!.id,
                        getString(R.string.share_category_task_menu), TaskHelper.getShareText(this, mCurrentTask!!),
                        mCurrentTask!!.digest, mCurrentTask!!.imageUrl, TaskHelper.buildShareUrl(mCurrentTask))
            }
        }
    }

    /**
     * Returns false without navigating when no task is loaded or it is not subscribed. The
     * state-change flag is cleared after each use, so the card sees it only once.
     */
    private fun triggerShowCard(): Boolean {
        if (mCurrentTask != null && mCurrentTask!!.isSubscribed) {
            TaskIntentHelper.startLessonCard(this@LessonMenuActivity, mCurrentTask, mSubscribeStateChange)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            mSubscribeStateChange = false
            return true
        }
        return false
    }

    /**
     * The activity itself never scrolls. Only the page fragments act on adjustScroll.
     */
    override fun adjustScroll(scrollHeight: Int) {}

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int,
                          pagePosition: Int) {
        // Scroll events from the page that is not on screen are ignored, so a hidden page cannot
        // move the header.
        if (viewPager.currentItem == pagePosition) {
            val scrollY = ScrollUtils.getScrollY(view, mTopViewHeight)
            // The header follows the scroll up to the clamp. With a clamp of -212, scrollY 100
            // gives -100 and scrollY 400 stops at -212.
            ViewHelper.setTranslationY(topView,
                    Math.max(-scrollY * 1.0f, mMinHeaderTranslation))
            val hsBasePurchaseHeadHeight = mNavHeight * 3.5f
            // The bar fades in over 10 px once statusBar + scrollY passes 3.5 nav heights. With
            // nav 48 and a 24 px status bar, scrollY 144 gives 0, 149 gives 0.5 and 154 gives 1.
            var percent = Math.min(1f, (DensityUtils.getStatusBarHeight(this) + scrollY - hsBasePurchaseHeadHeight) / 10)
            if (percent >= 1) {
                percent = 1f
            } else if (percent <= 0) {
                percent = 0f
            }
            ViewHelper.setAlpha(navigateBar, percent)
            // Beyond the top view height the header is fully off screen, so its alpha is left as
            // it is.
            if (scrollY <= mTopViewHeight) {
                headerView.updateAlphaView(scrollY)
            }
        }

    }

    /**
     * Returns early when the activity is finishing. Otherwise the dialog is dismissed for every
     * result, but only a successful result for this task id (case-insensitive) marks it
     * subscribed. It also turns on the jump bar, so the card opens at once with the state-change
     * flag set.
     */
    override fun onSubscribe(task: Task?, result: Boolean) {
        if (isFinishing) return
        LoadingDialogManager.getInstance().forceDismiss()
        if (result && task != null && task.id.equals(mCurrentTaskID, ignoreCase = true)) {
            mCurrentTask = task
            mCurrentTask?.isSubscribed = true
            mShowJumpBar = true
            mSubscribeStateChange = true
            onUpdateSubState()
            triggerShowCard()
        }
    }

    /**
     * Unlike onSubscribe, it leaves mShowJumpBar as it is and opens no card.
     */
    override fun onUnsubscribe(task: Task?, result: Boolean) {
        if (isFinishing) return
        LoadingDialogManager.getInstance().forceDismiss()
        if (result && task != null && task.id.equals(mCurrentTaskID, ignoreCase = true)) {
            mCurrentTask = task
            mCurrentTask?.isSubscribed = false
            onUpdateSubState()
        }
    }

    /**
     * Marks the first matching unfinished sub-task complete in the menu fragment's section list,
     * which is assumed to be page 0. The task id is compared exactly here.
     */
    override fun onSubTaskComplete(task: Task?, taskID: String?, subTaskID: String?) {
        if (mCurrentTask != null && mCurrentTask?.id == taskID) {
            if (task != null) {
                mCurrentTask = task
            }
            if (pagerAdapter != null) {
                val frag = pagerAdapter?.fragments?.get(0)
                if (frag is LessonMenuFragment) {
                    val sections = frag.getTaskSectionList()
                    if (sections != null) {
                        var fetchSubTask = false
                        // The labelled break stops at the first match, so a duplicated id is
                        // completed only once.
                        outLoop@ for (section in sections) {
                            if (section.subtasks != null) {
                                for (subTask in section.subtasks!!) {
                                    if (subTaskID.equals(subTask.id, ignoreCase = true) && subTask.status != SubTask.SubTaskStatus.COMPLETE) {
                                        subTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value())
                                        fetchSubTask = true
                                        break@outLoop
                                    }
                                }
                            }
                        }
                        // Counts are bumped locally only when the dispatcher supplied no fresh
                        // task. The result is capped at total, so with 5 of 5 already complete the
                        // count stays at 5.
                        if (fetchSubTask && task == null && mCurrentTask != null) {
                            mCurrentTask?.complete = Math.min(mCurrentTask!!.complete + 1, mCurrentTask!!.total)
                        }
                    }

                }
            }
        }
    }

    override fun onCardReading(taskID: String?, subTaskID: String?) {
        if (mCurrentTask != null && mCurrentTask?.id == taskID) {
            // Replaces the current sub-task with an empty SubTask that carries only the reported
            // id.
            mCurrentTask?.currentSubtask = SubTask<Any>()
            if (mCurrentTask != null) {
                mCurrentTask!!.currentSubtask?.id = subTaskID
            }
        }
    }

    override fun onSubTaskReading(taskID: String?, subTaskID: String?) {
    }

    override fun onCreateRating(contentID: String, rating: Rating?) {
    }

    /**
     * A new rating adds one to ratingTimes along with its stars. A changed rating adds only the
     * star difference and ignores a zero difference. Math.max keeps the divisor at least 1, so
     * starCount 18 over 4 ratings plus a new 5 gives 23/5 = 4.6.
     */
    override fun onRatingChanged(taskId: String, changeRating: Float, add: Boolean) {
        if (mCurrentTask != null && TextUtils.equals(taskId, mCurrentTask?.id)) {
            if (add) {
                mCurrentTask?.ratingTimes = mCurrentTask!!.ratingTimes + 1
                mCurrentTask?.starCount = mCurrentTask!!.starCount + changeRating
                mCurrentTask?.star = mCurrentTask!!.starCount / Math.max(1L, mCurrentTask!!.ratingTimes)
            } else {
                if (changeRating == 0f) return
                mCurrentTask?.starCount = mCurrentTask!!.starCount + changeRating
                mCurrentTask?.star = mCurrentTask!!.starCount / Math.max(1L, mCurrentTask!!.ratingTimes)
            }
            headerView.setupData(mCurrentTask)
            updateSubFragments()
        }

    }

    /**
     * Does nothing before the first successful fetch. Only fragments that are attached and
     * implement LessonMenuTaskUpdateListener receive the task.
     */
    fun updateSubFragments() {
        if (pagerAdapter == null) return
        val fragments = pagerAdapter!!.fragments
        for (fragment in fragments) {
            if (fragment is LessonMenuTaskUpdateListener && fragment.isAdded) {
                fragment.onTaskUpdate(mCurrentTask)
            }
        }
    }

    /**
     * Passes the task id as the only tracking parameter.
     */
    override fun onPauseBI() {
        val params = HashMap<String, String?>()
        params.put("taskid", mCurrentTaskID)
        EventTracker.getInstance().onResume(this, params)
    }

    /**
     * Removes the activity from the same five sources it was added to in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        Subscriber.getInstance().removeListener(this)
        CardReadingDispatcher.getInstance().removeListener(this)
        SubTaskDispatcher.getInstance().removeListener(this)
        RatingChangeManager.removeListener(this)
        AccountManager.getInstance().removeListener(this)
    }

    /**
     * Forwards the result to every attached page fragment held by the adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (pagerAdapter == null) return
        val fragments = pagerAdapter!!.fragments
        for (fragment in fragments) {
            if (fragment.isAdded) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * An account change refetches the task, and the existing adapter is reused for the new data.
     */
    override fun onLogout() {
        fetchTaskInfo()
    }

    override fun onLogin(info: UserInfo?) {
        fetchTaskInfo()
    }

    override fun onModifyAccount(info: UserInfo?) {

    }

    /**
     * Holds a fixed list and returns the same instances, which lets onPageSelected and
     * onSubTaskComplete reach the live fragments.
     */
    inner class LessonMenuPagerAdapter(fragments: List<Fragment>, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        var fragments: List<Fragment> = fragments

        override fun getItem(position: Int): Fragment? {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

    companion object {
        /**
         * Opens the screen only when TaskHelper.checkTemplate accepts the task. The jump bar
         * defaults to hidden here, unlike the intent default.
         */
        fun startLessonMenu(activity: Activity, task: Task, showRatingTab: Boolean = false, showJumpBar: Boolean = false) {
            if (TaskHelper.checkTemplate(activity, task, false)) {
                val intent = Intent(activity, LessonMenuActivity::class.java)
                intent.putExtra("taskid", task.id)
                intent.putExtra("action_task_show_jump_bar", showJumpBar)
                intent.putExtra("action_task_rating", showRatingTab)
                activity.startActivity(intent)
            }
        }

        /**
         * Skips the template check, always shows the jump bar and leaves the rating tab
         * unselected.
         */
        fun startLessonMenu(activity: Activity, taskID: String) {
            val intent = Intent(activity, LessonMenuActivity::class.java)
            intent.putExtra("taskid", taskID)
            intent.putExtra("action_task_show_jump_bar", true)
            activity.startActivity(intent)
        }
    }

}
