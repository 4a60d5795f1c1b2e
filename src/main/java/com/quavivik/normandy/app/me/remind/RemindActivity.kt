/*
 * Runs a settings screen listing the daily study reminder, its time, and two push-message
 * switches. makeData rebuilds the shared mList of ActionItems from ReminderHammer and
 * MessagePushApi state. initData hands that list to a RemindAdapter. The adapter's switch
 * callbacks and the row click handler write changes back through those same objects and then
 * redraw. Switch states requested from MessagePushApi arrive through a listener that updates the
 * matching rows, and onDestroy swaps that listener out; initView runs before initData so the
 * adapter is set on the list view it found.
 */
package com.quavivik.normandy.app.me.remind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint
import com.quavivik.aop.permission.PermissionManager
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsbase.adapter.SettingListAdapter
import com.quavivik.hsibusiness.reminder.ReminderHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsplan.PlanBIConstants
import com.lordario.andex.select
import com.quavivik.hsutils.view.doubleFigure
import com.quavivik.normandy.R
import com.lordario.andex.ext.findView

/**
 * 学习提醒.
 */
class RemindActivity: HSBaseActivity() {

    companion object {

        /**
         * Static join point describing onCreate(Bundle) of this class, built once and reused by
         * every onCreate call to create its JoinPoint.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("RemindActivity.kt", RemindActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.me.remind.RemindActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"), 75)
        }

        /**
         * Real onCreate body, called by RemindActivityOnCreateClosure.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: RemindActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            // Forwards to onCreateBody, so super.onCreate and the screen setup run when the
            // closure is proceeded with.
            activity.onCreateBody(savedInstanceState)
        }
        /**
         * Ids matched against ActionItem.itemId in the click handler and switch callbacks. The
         * divider row is also built with 0, so clicking it lands in the ACTION_ID_SWITCH branch
         * and does nothing.
         */
        internal val ACTION_ID_SWITCH = 0

        internal val ACTION_ID_REMIND_TIME_SET = 1

        internal val ACTION_ID_REMIND_LESSON_UPDATE = 2

        internal val ACTION_ID_MESSAGE_SWITCH = 3

        fun start(context: Context){
            context.startActivity(Intent(context, RemindActivity::class.java))
        }
    }

    /**
     * Assigned in initData; the switch callbacks and the time dialog callback call
     * notifyDataSetChanged on it.
     */
    private lateinit var mAdapter: RemindAdapter
    private var mListView: ListView? = null

    /**
     * Only the reminder-time row reacts to clicks; switch rows change through the adapter's
     * SettingItemListener instead.
     */
    val itemClick = {adapterView: AdapterView<*>, view: View, position: Int, _: Long ->
        val item = adapterView.adapter.getItem(position)
        when ((item as ActionItem).itemId) {
            ACTION_ID_SWITCH -> { // 不处理
            }
            ACTION_ID_REMIND_TIME_SET -> { // 设置时间
                // On confirm the chosen hour and minute are tracked first, then mList is rebuilt
                // so the time row's subtitle shows the new time.
                ReminderHammer.showRemindDialog(this@RemindActivity, false, { h, m ->
                    addRemindBI(h, m)
                    // 更新时间
                    makeData()
                    mAdapter.notifyDataSetChanged()
                }, {})
            }
        }
        Unit
    }

    /**
     * Rebuilt in place by makeData; row order matters because switchRemindTime reaches the time
     * row by index 1.
     */
    private val mList = ArrayList<ActionItem>()

    /**
     * 处理onCreate.
     */
    /**
     * onCreate runs through PermissionManager's aspect; the body is onCreateBody, reached through
     * RemindActivityOnCreateClosure and onCreate_aroundBody0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity and bundle go into both the JoinPoint and the closure's argument array, so
        // the aspect can proceed into onCreate_aroundBody0 with them.
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(RemindActivityOnCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint))
                .linkClosureAndJoinPoint(69648))
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setTitle(R.string.me_remind_notification)

        initView()
        initData()
    }

    /**
     * 添加统计埋点
     */
    private fun addRemindBI(hour: Int, minute: Int) {
        // Joined without padding, e.g. hour 7 and minute 5 give "7:5".
        val time = hour.toString() + ":" + minute
        // The status value is read from ReminderHammer.isReminderOpen() at the moment of the call,
        // with select picking the on or off constant.
        EventTracker.INSTANCE.start(this@RemindActivity, PlanBIConstants.EVENT_REMIND_SETTING)
                .addParam(PlanBIConstants.KEY_REMIND_STATUS, ReminderHammer.isReminderOpen().select(PlanBIConstants.VALUE_REMIND_ON, PlanBIConstants.VALUE_REMIND_OFF))
                .addParam(PlanBIConstants.KEY_REMIND_TIME, time)
                .commitEvent()
    }

    private fun initView() {
        mListView = findView<ListView>(R.id.notification_list)
        mListView?.setOnItemClickListener(itemClick)
    }

    private fun initData() {
        makeData()
        mAdapter = RemindAdapter(this@RemindActivity)
        // 列表change时的监听
        mAdapter.setListener(object : SettingListAdapter.SettingItemListener {
            // Each callback first flips the row's enabled flag, then routes by item id: the study
            // switch goes to switchRemindTime, the other two switches go to MessagePushApi, and
            // any other id only changes the flag.
            override fun onSwitchOn(item: ActionItem?) {
                item?.setEnabled<ActionItem>(true)
                if (ACTION_ID_SWITCH == item?.itemId) {
                    switchRemindTime(true)
                } else if (ACTION_ID_REMIND_LESSON_UPDATE == item?.itemId) {
                    MessagePushApi.setLessonUpdateSwitch(this@RemindActivity, true)
                } else if (ACTION_ID_MESSAGE_SWITCH == item?.itemId) {
                    MessagePushApi.setMessageSwitch(this@RemindActivity, true)
                }
            }

            override fun onSwitchOff(item: ActionItem?) {
                item?.setEnabled<ActionItem>(false)
                if (ACTION_ID_SWITCH == item?.itemId) {
                    switchRemindTime(false)
                } else if (ACTION_ID_REMIND_LESSON_UPDATE == item?.itemId) {
                    MessagePushApi.setLessonUpdateSwitch(this@RemindActivity, false)
                } else if (ACTION_ID_MESSAGE_SWITCH == item?.itemId) {
                    MessagePushApi.setMessageSwitch(this@RemindActivity, false)
                }
            }
        })
        mAdapter.items = mList

        mListView?.adapter = mAdapter
    }

    /**
     * Clears and refills mList with seven rows in fixed order: study switch, reminder time,
     * divider, lesson-update switch and tips, message switch and tips. Each call also registers a
     * new switch listener bound to the freshly built rows and requests the current states.
     */
    private fun makeData() {
        mList.clear()

        // 学习提醒
        val studyTime = ActionItem(this@RemindActivity, ACTION_ID_SWITCH, 0, R.string.me_remind_study)
        studyTime.setGravity<ActionItem>(SettingListAdapter.TYPE_SWITCH)
        studyTime.setEnabled<ActionItem>(ReminderHammer.isReminderOpen())
        mList.add(studyTime)

        // 提醒时间
        val remindTime = ActionItem(this@RemindActivity, ACTION_ID_REMIND_TIME_SET, 0, R.string.me_remind_time)
        remindTime.setGravity<ActionItem>(SettingListAdapter.TYPE_ITEM)
        remindTime.setSubtitle<ActionItem>(getString(R.string.me_remind_repeat_everyday, this.getRemindTime()))
        // The time row is enabled only while the reminder is on, matching the study switch.
        remindTime.setEnabled<ActionItem>(ReminderHammer.isReminderOpen())
        mList.add(remindTime)

        // 分隔段
        val divide = ActionItem(this@RemindActivity, 0, 0, R.string.divider)
        divide.setGravity<ActionItem>(SettingListAdapter.TYPE_DIVIDER)
        mList.add(divide)

        // 课程更新提醒开关
        val lessonUpdateSwitch = ActionItem(this@RemindActivity, ACTION_ID_REMIND_LESSON_UPDATE, 0, R.string.me_remind_lesson_update)
        lessonUpdateSwitch.setGravity<ActionItem>(SettingListAdapter.TYPE_SWITCH)
        lessonUpdateSwitch.setEnabled<ActionItem>(MessagePushApi.isLessonUpdateOn())
        mList.add(lessonUpdateSwitch)

        // 课程更新提醒开关文案提示
        val lessonUpdateTips = ActionItem(this@RemindActivity, 2, 0, R.string.me_remind_lesson_update_tips)
        lessonUpdateTips.setGravity<ActionItem>(SettingListAdapter.TYPE_TIPS)
        mList.add(lessonUpdateTips)

        // 消息推送开关
        val messageSwitch = ActionItem(this@RemindActivity, ACTION_ID_MESSAGE_SWITCH, 0, R.string.me_message_switch)
        messageSwitch.setGravity<ActionItem>(SettingListAdapter.TYPE_SWITCH)
        messageSwitch.setEnabled<ActionItem>(MessagePushApi.isMessageOn())
        mList.add(messageSwitch)

        // 消息推送开关文案提示
        val messageTips = ActionItem(this@RemindActivity, 2, 0, R.string.me_message_switch_tips)
        messageTips.setGravity<ActionItem>(SettingListAdapter.TYPE_TIPS)
        mList.add(messageTips)


        // Replies can come after the rows were built. A row changes only when its state differs
        // from the reported one and the screen is not finishing, then the list redraws. Names
        // other than the two config names are ignored.
        MessagePushApi.setOnSwitchChangedListener { switchName: String, switchState: Boolean ->
            if (switchName == MessagePushApi.lessonUpdateConfigName()) {
                if (lessonUpdateSwitch.isEnabled != switchState) {
                    if (!isFinishing) {
                        lessonUpdateSwitch.setEnabled<ActionItem>(switchState)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            } else if (switchName == MessagePushApi.ratingMessageConfigName()) {
                if (messageSwitch.isEnabled != switchState) {
                    if (!isFinishing) {
                        messageSwitch.setEnabled<ActionItem>(switchState)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // 获取开关状态
        MessagePushApi.requestSwitchStates()
    }

    /**
     * 切换提示
     */

    private fun switchRemindTime(isOpen: Boolean) {

        // 埋点
        EventTracker.INSTANCE.start(this@RemindActivity, if (isOpen) "settings_study_inform_on" else "settings_study_inform_off").commitEvent()

        // Uses the stored time, so turning the reminder on schedules it at the previously chosen
        // hour and minute.
        val (hour, minute) = ReminderHammer.remindTime()
        // Index 1 is the reminder-time row as built by makeData; its enabled state follows the
        // study switch.
        mList.get(1).setEnabled<ActionItem>(isOpen)
        if (isOpen) {
            // 设置闹钟
            ReminderHammer.setRepeatingEveryDayReminder(this@RemindActivity, hour, minute)
        } else {

            ReminderHammer.cancelRemind(this@RemindActivity)
        }
        mAdapter.notifyDataSetChanged()

        addRemindBI(hour, minute)
    }

    private fun getRemindTime(): String {
        val (hour, minute) = ReminderHammer.remindTime()
        return hour.doubleFigure() + ":" + minute.doubleFigure()
    }

    override fun onDestroy() {
        // Replace the switch listener so the app-wide holder no longer keeps this screen.
        MessagePushApi.setOnSwitchChangedListener { _: String, _: Boolean -> }
        super.onDestroy()
    }

}
