/*
 * Shows a screen whose list header edits today's plan duration and whose two rows control a daily
 * study reminder. onCreate reads the reward URL, then initView attaches the header and click
 * handler before initData builds the rows and sets the adapter, an order the lateinit fields rely
 * on. Duration edits arrive in onPlanChanged, scaled by 60 for HSPlanHammer. Reminder changes go
 * to ReminderHammer, rebuild the shared mList and log a reminder-setting event.
 */
package com.quavivik.hsplan.modify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsbase.adapter.SettingListAdapter
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.plan.HSPlanHammer
import com.quavivik.hsibusiness.reminder.ReminderHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsplan.PlanBIConstants
import com.quavivik.hsplan.R
import com.quavivik.hsplan.RewardHelper
import com.quavivik.hsutils.select
import com.quavivik.hsutils.view.doubleFigure
import com.lordario.andex.ext.findView

class PlanModifyActivity : HSBaseActivity(), OnPlanModifyViewListening {

    companion object {
        internal val ACTION_ID_SWITCH = 0
        internal val ACTION_ID_REMIND_TIME_SET = 1
        internal val CLEAR_CHOOSE = 2

        val ACTION_REWARD_URL = "action_reward_url"

        /**
         * A null rewardUrl is stored as is and later counts as empty, so the action text then does
         * nothing.
         */
        fun start(context: Context, rewardUrl: String?) {
            context.startActivity(Intent(context, PlanModifyActivity::class.java).putExtra(ACTION_REWARD_URL, rewardUrl))
        }
    }

    private lateinit var mAdapter: SettingListAdapter
    private lateinit var mListView: ListView
    private var mRewardUrl: String? = ""

    /**
     * makeData fills this in a fixed order, so index 1 is always the reminder time row.
     */
    private val mList = ArrayList<ActionItem>()
    private val itemClick: (AdapterView<*>, View, Int, Long) -> Unit = { parent, _, position, _ ->
        val item = parent.adapter.getItem(position) as? ActionItem
        when (item?.itemId) {
            // The switch row reacts through the adapter listener set in initData, not through row
            // clicks.
            ACTION_ID_SWITCH -> {
            }
            ACTION_ID_REMIND_TIME_SET -> {
                // On confirm the chosen time is logged and the rows are rebuilt, so the subtitle
                // rereads ReminderHammer.remindTime before redrawing.
                ReminderHammer.showRemindDialog(this@PlanModifyActivity, false, { h, m ->
                    addRemindBI(h, m)
                    makeData()
                    mAdapter.notifyDataSetChanged()
                }, {})
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_modify)
        mRewardUrl = intent.getStringExtra(ACTION_REWARD_URL)
        initView()
        initData()
    }

    override fun onPlanChanged(duration: Int) {
        // The view works in units 60 times smaller than HSPlanHammer, which receives duration * 60,
        // so 30 becomes 1800.
        HSPlanHammer.changeTodayPlanDuration(duration * 60)
        // Read after the change is applied, so the toast shows only while today's plan is still
        // unfinished.
        if (!HSPlanHammer.isTodayPlanFinished) {
            ToastUtils.show(this, R.string.plan_day_changed)
        }
    }

    private fun initView() {
        mListView = findView(R.id.plan_modify_list)
        val planView = PlanModifyView(this)
        // Integer division: a stored 1800 shows as 30, and 1799 rounds down to 29.
        planView.setPlanDuration(HSPlanHammer.getTodayPlanDuration() / 60)
        planView.setListener(this)
        // The header is added before initData sets the adapter, which older platform versions
        // require for ListView headers.
        mListView.addHeaderView(planView)
        mListView.setOnItemClickListener(itemClick)
    }

    override fun onActionClicked() {
        // Covers a null or empty URL, so neither the reward page nor the event fires.
        if (!TextUtils.isEmpty(mRewardUrl)) {
            RewardHelper.gotoRewardPage(this, mRewardUrl)
            EventTracker.getInstance().start(this, PlanBIConstants.EVENT_REWARD_RULE).commitEvent()
        }
    }

    private fun initData() {
        setTitle(R.string.plan_modify_title)

        if (AppConfigHarmmer.getAppConfig().isShowQuavivikElemnt()) {
            setActionTxt(R.string.plan_reward_rule, R.color.sub_title_color)
        }

        makeData()

        mAdapter = PlanModifyAdapter(this)
        mAdapter.setListener(object : SettingListAdapter.SettingItemListener {
            override fun onSwitchOn(item: ActionItem?) {
                // The enabled flag acts as the switch's checked state; makeData sets it from
                // isReminderOpen.
                item?.setEnabled<ActionItem>(true)
                if (ACTION_ID_SWITCH == item?.itemId)
                    switchRemindTime(true)
            }

            override fun onSwitchOff(item: ActionItem?) {
                item?.setEnabled<ActionItem>(false)
                if (ACTION_ID_SWITCH == item?.itemId)
                    switchRemindTime(false)
            }
        })
        mAdapter.setItems(mList)
        mListView.adapter = mAdapter
    }

    /**
     * Clearing first keeps the list at exactly two rows, both reread from ReminderHammer on each
     * call.
     */
    private fun makeData() {
        mList.clear()
        val remindSwitch = ActionItem(this, ACTION_ID_SWITCH, 0, R.string.me_remind_study)
        remindSwitch.setGravity<ActionItem>(SettingListAdapter.TYPE_SWITCH)
        remindSwitch.setEnabled<ActionItem>(ReminderHammer.isReminderOpen())

        val remindTimeSet = ActionItem(this, ACTION_ID_REMIND_TIME_SET, 0, R.string.me_remind_time)
        remindTimeSet.setGravity<ActionItem>(SettingListAdapter.TYPE_ITEM)
        remindTimeSet.setSubtitle<ActionItem>(getString(R.string.me_remind_repeat_everyday, getRemindTime()))
        remindTimeSet.setEnabled<ActionItem>(ReminderHammer.isReminderOpen())

        mList.add(remindSwitch)
        mList.add(remindTimeSet)
    }

    private fun getRemindTime(): String {
        val pair = ReminderHammer.remindTime()
        val h = pair.first
        val m = pair.second
        return h.doubleFigure() + ":" + m.doubleFigure()
    }

    private fun switchRemindTime(isChecked: Boolean) {
        // Reuses the stored time, so turning the reminder back on keeps the previously chosen hour
        // and minute.
        val remindTime = ReminderHammer.remindTime()
        val hour = remindTime.first
        val minute = remindTime.second
        // Enables or greys the time row to match the switch.
        mList[1].setEnabled<ActionItem>(isChecked)
        if (isChecked) {
            ReminderHammer.setRepeatingEveryDayReminder(this, hour, minute)
        }
        else {
            ReminderHammer.cancelRemind(this)
        }
        mAdapter.notifyDataSetChanged()
        // Logged after the reminder is set or cancelled, so the status parameter reads the new
        // isReminderOpen value.
        addRemindBI(hour, minute)
    }

    private fun addRemindBI(hour: Int, minute: Int) {
        // Built from the raw Ints without padding, so hour 9 and minute 5 are logged as 9:5.
        val time = "$hour:$minute"
        EventTracker.getInstance().start(this, PlanBIConstants.EVENT_REMIND_SETTING)
                .addParam(PlanBIConstants.KEY_REMIND_STATUS,
                        select(ReminderHammer.isReminderOpen(), PlanBIConstants.VALUE_REMIND_ON, PlanBIConstants.VALUE_REMIND_OFF))
                .addParam(PlanBIConstants.KEY_REMIND_TIME, time)
                .commitEvent()
    }
}
