/*
 * Shows a task's lesson cards as a series of unit fragments, with a bottom bar for switching to
 * web tabs. onCreate goes through PermissionManager's around advice, and the setup itself happens
 * in onCreateBody: it reads the task or its id from the intent, shows the first LessonCardFragment
 * and wires up the bar. Fragments call back through onNeedGoNext, onNeedGoPre and onNeedGoAny,
 * which build a new fragment and swap it in through LessonCardFragmentSwitchHelper. Fragments also
 * report loaded task info, which rebuilds the bar tabs when the ids match. The account listener is
 * registered during creation and removed in onDestroy.
 */
package com.quavivik.hstask.lesson.card

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.common.util.Logger
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.account.AccountListener
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskCardTab
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData
import com.quavivik.hstask.lesson.card.view.LessonCardBottomBarView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import java.io.Serializable
import java.util.HashMap
import java.util.WeakHashMap

/**
 * [单元]卡片activity
 *
 */
class LessonCardActivity : HSBaseActivity(), AccountListener, IRequestTaskInfoCallback, LessonUnitSwitchListener
    , LessonCardBottomBarView.LessonCardBottomBarClickCallback {

    // Used here only to check update tips for taskID during creation.
    var mLessonCardLatestController: LessonCardLatestController = LessonCardLatestController()

    /** Task 任务对象*/
    private var task: Task? = null
    // Replaced on every unit switch and returned by getFragmentByBarTab for study tabs; it stays
    // null after a restore until the next switch.
    private var lessonCardFragment: LessonCardFragment? = null
    private var fragmentSwitchUtils: LessonCardFragmentSwitchHelper? = null
    // Sent with every tracking event and compared against task info reported by the fragment.
    private var taskID: String? = null
    /**
     * 底
     */
    var bottomBarView: LessonCardBottomBarView? = null
    /**
     * web fragment rel
     */
    private val webViewFragmentMaps = WeakHashMap<TaskCardTab, StudyWebFragment>()

    var mLatestBarClicked = false

    // The real onCreate body runs through the permission aspect as an around closure.
    override fun onCreate(savedInstanceState: Bundle?) {
        // Describes this onCreate execution using the static part, with this activity as both this
        // and target and the bundle as the argument.
        val joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(
                LessonCardOnCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        // The base onCreate is called here rather than in onCreate, so base setup runs only when
        // the aspect proceeds.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_card)
        setActionBarEnable(false)
        setSupportSwipeBack(false)

        // Must exist before showDefaultContent and before any bar click, since every fragment
        // change goes through it.
        fragmentSwitchUtils = LessonCardFragmentSwitchHelper(R.id.lesson_card_container, supportFragmentManager)
        task = intent.getSerializableExtra("menu_task_obj") as? Task
        // Example: start(context, "42") leaves task null, so taskID is "42"; when a Task extra is
        // present, its id is used even if a "taskid" extra also exists.
        taskID = if (task != null) task?.id else intent.getStringExtra("taskid")

        // Clears shared StudyManager state before this card session loads.
        StudyManager.instance().clear()

        mLessonCardLatestController.checkTaskUpdateTips(taskID)

        // On restore the fragment manager brings back the fragments itself, so a new lesson
        // fragment is created only on first launch.
        if (savedInstanceState == null) {
            lessonCardFragment = LessonCardFragment()

            // Hands every intent extra to the fragment, including the task, "taskid" and
            // "task_section_id" keys.
            lessonCardFragment?.arguments = intent?.extras
            lessonCardFragment?.mRequestTaskInfoCallback = this
            lessonCardFragment?.lessonUnitSwitchListener = this
            fragmentSwitchUtils?.showDefaultContent(lessonCardFragment)
        }

        bottomBarView = findViewById<LessonCardBottomBarView>(R.id.lesson_card_bottom_bar)
        bottomBarView?.clickCallback = this

        // Uses only the intent's task; when started by id, the bar gets a null id and tabs until
        // onRequestTaskInfoCallback delivers a matching task.
        updateBottomBarViewTabs(intent.getSerializableExtra("menu_task_obj") as? Task)
        AccountManager.getInstance().addListener(this)
    }

    fun updateBottomBarViewTabs(task: Task?) {
        bottomBarView?.setupBarDynamicView(task?.id, task?.tabs)
    }

    // Reached when the section-id start overload finds this instance already on top; only the
    // section id is read, and getIntent() still returns the first intent.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val sectionId = intent?.getStringExtra("task_section_id")
        lessonCardFragment?.switchToAntherUnit(sectionId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels HTTP requests tied to this activity and detaches the fragment callbacks, so a
        // fragment that outlives the activity cannot call back into it.
        HSHttpHammer.cancelRequests(this)
        lessonCardFragment?.lessonUnitSwitchListener = null
        lessonCardFragment?.mRequestTaskInfoCallback = null

        AccountManager.getInstance().removeListener(this)
    }

    /**
     * 通知Activity切换到下一个单元
     *
     * @param task 当前任务
     * @param data 即将加载的卡片section
     */
    override fun onNeedGoNext(task: Task, data: LessonSectionCardsData) {
        switchLessonCardFragment(false, task, data)
    }

    /**
     * 通知Activity切换到上一个单元
     *
     * @param task 当前任务
     * @param data 即将加载的卡片section
     */
    override fun onNeedGoPre(task: Task, data: LessonSectionCardsData) {
        switchLessonCardFragment(true, task, data)
    }


    /**
     * 通知Activity跳转到任意节课程卡片
     *
     * @param task               当前任务
     * @param data 即将加载的卡片section
     */
    override fun onNeedGoAny(task: Task, data: LessonSectionCardsData) {
        // Jumping to any unit uses the same forward animation and request type as going to the
        // next one.
        switchLessonCardFragment(false, task, data)
    }

    /**
     * 单元切换
     *
     * @param isAnimLeft 动画方向
     * @param task       任务
     * @param data       [单元]卡片section数据
     */
    fun switchLessonCardFragment(isAnimLeft: Boolean, task: Task, data: LessonSectionCardsData) {
        // The outgoing fragment loses its listener, so a late callback from it no longer reaches
        // this activity.
        if (lessonCardFragment != null) {
            lessonCardFragment?.lessonUnitSwitchListener = null
        }
        // isAnimLeft true gives GOTO_PRE; false gives GOTO_NEXT.
        val cardFragment = LessonCardFragment.newInstance(task, data, if (isAnimLeft)
            LessonCardFragment.RequestType.GOTO_PRE
        else
            LessonCardFragment.RequestType.GOTO_NEXT)

        Logger.log("isAnimLeft = $isAnimLeft")
        cardFragment.lessonUnitSwitchListener = this
        val currentFragment = fragmentSwitchUtils?.currentFragment
        // Replaces only when lesson content or nothing is showing. If a web tab is showing, the
        // fragment is not added here, but lessonCardFragment is still reassigned below, so a later
        // study-tab click gets the new fragment.
        if (currentFragment == null || currentFragment is LessonCardFragment) {
            fragmentSwitchUtils?.replaceContent(cardFragment,
                    if (isAnimLeft) R.anim.fragment_slide_left_in else R.anim.fragment_slide_right_in,
                    if (isAnimLeft) R.anim.fragment_slide_right_out else R.anim.fragment_slide_left_out,
                    true)
        }

        cardFragment.mRequestTaskInfoCallback = this
        lessonCardFragment = cardFragment
    }


    override fun onBarCardViewClick(barTab: TaskCardTab?, tab: TaskCardTab?) {
        // Switches from the previous bar tab's fragment to the lesson fragment; the tracked
        // position is always "0".
        fragmentSwitchUtils?.switchContent(getFragmentByBarTab(barTab), lessonCardFragment)
        EventTracker.getInstance().start(this, "group_tab")
                .addParam("url", tab?.linkUrl)
                .addParam("tabname", tab?.title)
                .addParam("position", "0")
                .addParam("taskid", taskID)
                .commitEvent()
    }


    override fun onBarDynamicViewClick(barTab: TaskCardTab?, item: TaskCardTab?, preBarTabSelectIndex: Int) {
        if (item != null) {
            // SCHEMA links open through ACTION_VIEW; a failure such as no app handling the URI is
            // caught and printed, and the click is still tracked.
            if (item.linkType == TaskCardTab.TabLinkType.SCHEMA) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.linkUrl))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Other link types show a cached or newly created web fragment in place of the
                // previous tab's content.
                fragmentSwitchUtils?.switchContent(getFragmentByBarTab(barTab), getWebFragment(item))
            }
            EventTracker.getInstance().start(this, "group_tab")
                    .addParam("url", item.linkUrl)
                    .addParam("tabname", item.title)
                    .addParam("position", preBarTabSelectIndex.toString())
                    .addParam("taskid", taskID)
                    .commitEvent()
        }
    }

    override fun onBarBackViewClick() {
        onBackPressed()
    }


    /**
     * 获取当前fragment
     */
    fun getFragmentByBarTab(tab: TaskCardTab?): Fragment? = if (tab != null && tab.linkType != TaskCardTab.TabLinkType.STUDY) {
        getWebFragment(tab)
    } else {
        lessonCardFragment
    }

    // On a cache miss, builds a StudyWebFragment for the tab's link, using an empty string if the
    // link is null, and stores it before returning it.
    private fun getWebFragment(tab: TaskCardTab): Fragment? = webViewFragmentMaps.get(tab) ?:
            {
                StudyWebFragment.newInstance(tab.linkUrl ?: "", null).apply {
                    webViewFragmentMaps.put(tab, this)
                }
            }.invoke()


    override fun onRestart() {
        super.onRestart()
        // Forwards the restart to the fragment only while the application reports itself in the
        // foreground.
        if (HSBaseApplication.getInstance().isForeground) {
            Logger.log("clean new icon")
            lessonCardFragment?.onActivityRestart()
        }
    }

    override fun onRequestTaskInfoCallback(task: Task?) {
        // Ignores task info for any other id; for example, a response for task "7" while showing
        // "42" leaves the bar unchanged.
        if (task != null && TextUtils.equals(taskID, task.id)) {
            updateBottomBarViewTabs(task)
        }
    }

    override fun onLogout() {}

    override fun onLogin(userInfo: UserInfo?) {
        // A login closes the card screen; logout and account changes do nothing here.
        finish()
    }

    override fun onModifyAccount(userInfo: UserInfo?) {}

    override fun onPauseBI() {
        val map = HashMap<String, String?>()
        // The current taskID is the only parameter sent with this tracking call.
        map.put("taskid", taskID)
        EventTracker.getInstance().onResume(this, map)
    }

    companion object {
        /**
         * Built once per class and shared by every onCreate join point.
         */
        private val onCreateStaticPart: JoinPoint.StaticPart = Factory("LessonCardActivity.kt", LessonCardActivity::class.java).let { factory ->
            factory.makeSJP("method-execution", factory
                        .makeMethodSig("4", "onCreate", "com.quavivik.hstask.lesson.card.LessonCardActivity", "android.os.Bundle",
                                "savedInstanceState", "", "void"), 53) }

        /**
         * Runs the real creation body for the around closure; the join point argument is not used.
         */
        fun onCreate_aroundBody0(activity: LessonCardActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreateBody(savedInstanceState)
        }

        /**
         * 启动
         *
         * @param context
         * @param task
         * @param isFromLessonMenu
         */
        fun start(context: Context, task: Task, isFromLessonMenu: Boolean = false) {
            // isFromLessonMenu defaults to false and travels to the fragment with the other
            // extras.
            context.startActivity(Intent(context, LessonCardActivity::class.java).apply {
                this.putExtra("menu_task_obj", task as Serializable)
                this.putExtra("action_is_from_lesson_menu", isFromLessonMenu)
            })
        }

        /**
         * 启动
         *
         * @param context
         * @param task
         * @param sectionId
         */
        fun start(context: Context, task: Task, sectionId: String?) {
            context.startActivity(Intent(context, LessonCardActivity::class.java).apply {
                this.putExtra("menu_task_obj", task as Serializable)
                this.putExtra("task_section_id", sectionId)
                // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task has the
                // activities above it cleared and receives onNewIntent instead of a new instance
                // being created.
                this.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        }

        /**
         * 统一入口
         *
         * @param context
         * @param taskId
         */
        fun start(context: Context, taskId: String) {
            // Only the id is passed, so the bar has no tabs until task info for this id arrives.
            context.startActivity(Intent(context, LessonCardActivity::class.java).apply {
                this.putExtra("taskid", taskId)
            })
        }
    }
}
