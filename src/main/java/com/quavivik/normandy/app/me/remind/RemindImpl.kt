/*
 * Keeps a daily study reminder: an on/off flag and an "hour:minute" string in PreferenceStore,
 * plus a repeating AlarmManager broadcast built from them. openRemindRepeat writes both values and
 * schedules the alarm, closeRemindRepeat clears the flag and cancels it, and tryOpenRemindRepeat
 * re-arms the alarm from the stored values. The time-picker dialog's confirm button goes through
 * openRemindRepeat before it calls the caller's callback. Each instance registers as a sub-task
 * listener when it is built, and after a sub-task completes it may offer the reminder dialog once.
 */
package com.quavivik.normandy.app.me.remind

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import com.quavivik.common.util.Logger
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsibusiness.reminder.IReminder
import com.quavivik.hsibusiness.reminder.ReminderHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.dialog.CommonAlertDialog
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hstask.service.SubTaskListener
import com.quavivik.hstask.service.SubTaskDispatcher
import com.quavivik.normandy.R
import com.quavivik.normandy.calendar.hourOfDay
import com.quavivik.normandy.calendar.minute
import java.util.Calendar

class RemindImpl : IReminder, SubTaskListener {
    /**
     * The time is stored unpadded, so 09:05 becomes "9:5"; getRemindTime splits it on ":" to get
     * the numbers back.
     */
    private val remindTimeKey = "key_remind_time"
    private val remindTimeOpenedKey = "key_is_opened_remind_time"
    private val everOpenedRemindTimeKey = "key_is_ever_opened_remind_time"
    private val everShowRemindDialogKey = "key_ever_show_remind_dialog"

    /**
     * removeRepeatAlarm rebuilds this when null, using the same action and request code 0, so
     * cancel still matches an alarm scheduled by another instance.
     */
    private var alarmIntent: PendingIntent? = null

    init {
        SubTaskDispatcher.getInstance().addListener(this)
    }

    private fun setRemindTimeOpened(isOpen: Boolean) {
        PreferenceStore.putBoolean(remindTimeOpenedKey, isOpen)
    }

    private fun setRemindTime(hour: Int, minute: Int) {
        PreferenceStore.putString(remindTimeKey, "$hour:$minute")
    }

    override fun isEverOpenRemind(): Boolean {
        return PreferenceStore.getBoolean(everOpenedRemindTimeKey, false)
    }

    override fun isRemindTimeOpened(): Boolean {
        return PreferenceStore.getBoolean(remindTimeOpenedKey, false)
    }

    override fun getRemindTime(): Pair<Int, Int> {
        val time = PreferenceStore.getString(remindTimeKey, null)
        return if (time != null) {
            val arrays = time.split(":".toRegex())
            Pair(arrays[0].toInt(), arrays[1].toInt())
        } else {
            // With no stored time it falls back to the current hour and minute, so the dialog
            // opens on "now".
            Pair(Calendar.getInstance().hourOfDay(), Calendar.getInstance().minute())
        }
    }

    /**
     * Passes isTryReset true, which skips the early return and the old-alarm cancel in
     * openRemindRepeat and suppresses the success toast.
     */
    override fun tryOpenRemindRepeat(context: Context) {
        if (isRemindTimeOpened()) {
            val time = getRemindTime()
            openRemindRepeat(context, time.first, time.second, true)
        }
    }

    override fun openRemindRepeat(context: Context, hour: Int, minute: Int, isTryReset: Boolean) {
        Logger.debug("openRemindRepeat $isTryReset")
        val isRemindTimeOpened = isRemindTimeOpened()
        // Three cases: if the reminder is already on at the same time and this is not a reset,
        // nothing changes. If it is on at a different time, the old alarm is cancelled first. In
        // every other case the time is stored and the alarm is scheduled.
        if (isRemindTimeOpened && isSameTime(hour, minute) && !isTryReset) {
            return
        }

        if (isRemindTimeOpened && !isSameTime(hour, minute) && !isTryReset) {
            removeRepeatAlarm(context)
        }

        setRemindTimeOpened(true)
        setRemindTime(hour, minute)

        val intent = Intent(RemindBroadcastReceiver.ACTION_REMIND_STUDY_NOTIFICATION)
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0)

        val systemTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // 判断下当前计算的提醒时间是否是有效的时间，修正为下一个周期
        var selectTime = calendar.timeInMillis
        Logger.debug("selectTime = $selectTime, systemTime = $systemTime")

        // Example: at 21:30 a chosen 08:00 is already past today, so it moves to 08:00 tomorrow,
        // while 22:00 still fires today. Seconds are zeroed, so choosing the current minute also
        // moves to tomorrow.
        if (systemTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            selectTime = calendar.timeInMillis
        }

        Logger.debug("selectTime = $selectTime, systemTime = $systemTime")

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP wakes the device, and the alarm then repeats every INTERVAL_DAY from
        // selectTime.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, AlarmManager.INTERVAL_DAY, alarmIntent!!)

        if (!isTryReset) {
            showToast(R.string.me_remind_open_success)
        }
        // Once set, this flag stays true; closeRemindRepeat does not clear it.
        if (!isEverOpenRemind()) {
            PreferenceStore.putBoolean(everOpenedRemindTimeKey, true)
        }
    }

    /**
     * Compares against the stored time, or against the current clock when none is stored.
     */
    private fun isSameTime(hour: Int, minute: Int): Boolean {
        val time = getRemindTime()
        return hour == time.first && minute == time.second
    }

    override fun closeRemindRepeat(context: Context) {
        setRemindTimeOpened(false)
        removeRepeatAlarm(context)
    }

    private fun removeRepeatAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (alarmIntent == null) {
            val intent = Intent(RemindBroadcastReceiver.ACTION_REMIND_STUDY_NOTIFICATION)
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
        }
        alarmManager.cancel(alarmIntent!!)
    }

    fun showSetRemindTimeDialog(context: Context, isFromTask: Boolean) {
        // Convenience overload with no-op confirm and cancel callbacks.
        showSetRemindTimeDialog(context, isFromTask, { hour: Int, minutes: Int -> }, {})
    }

    override fun showSetRemindTimeDialog(context: Context, isFromTask: Boolean,
                                         confirm: (hour: Int, minutes: Int) -> Unit, cancel: () -> Unit) {

        val dialog = CommonAlertDialog(context)
        val dialogView = RemindTimeDialogView(context)

        val time = getRemindTime()
        // The time-change listener updates these captured variables, so the confirm button uses
        // the last time the user picked.
        var tempHour = time.first
        var tempMinute = time.second
        // Outside the task flow the title is replaced and the message line is hidden.
        if (!isFromTask) {
            dialogView.setTitle(R.string.me_remind_time)
            dialogView.setMessage("")
            dialogView.setMessageVisibility(View.GONE)
        }
        dialogView.setTime(tempHour, tempMinute)
        dialogView.setOnTimeChangeListener { h, m ->
            tempHour = h
            tempMinute = m
        }
        dialog.setCustomView(dialogView)

        dialog.setLeftButton(if (isFromTask) R.string.me_remind_notification_task_cancel else R.string.cancel,
                             View.OnClickListener {
                                 dialog.dismiss()
                                 EventTracker.INSTANCE.start(context, if (isFromTask) "study_inform_giveup" else "study_inform_off").commitEvent()
                                 cancel()
                             })
        dialog.setRightButton(if (isFromTask) R.string.me_remind_notification_task_confirm else R.string.me_remind_set_confirm,
                              View.OnClickListener {
                                  // Schedules the alarm before dismissing and before the caller's
                                  // confirm callback runs; the tracked event name depends on
                                  // isFromTask.
                                  openRemindRepeat(context, tempHour, tempMinute, false)
                                  dialog.dismiss()
                                  EventTracker.INSTANCE.start(context, if (isFromTask) "study_inform_yes" else "study_inform_on").commitEvent()
                                  confirm(tempHour, tempMinute)
                              })
        dialog.show()
    }

    override fun isEverShowRemindDialog(): Boolean {
        return PreferenceStore.getBoolean(everShowRemindDialogKey, false)
    }

    override fun onSubTaskComplete(task: Task?, taskId: String?, subTaskId: String?) {
        val topActivity = HSBaseApplication.getInstance().topActivity
        // Shows only when a live top activity exists, the dialog has not been shown before, no
        // reminder is open yet, and the task is not both completed and edit-done.
        if (topActivity != null && !topActivity.isFinishing && !isEverShowRemindDialog() && !ReminderHammer.isReminderOpen()
                && !(TaskHelper.isCompleted(task) && TaskHelper.isEditDone(task))) {
            // The flag is written before the dialog is shown, so the dialog appears at most once.
            PreferenceStore.putBoolean(everShowRemindDialogKey, true)
            ReminderHammer.showRemindDialog(topActivity, true)
        }
    }

    /**
     * Reading progress does not affect reminders.
     */
    override fun onSubTaskReading(taskId: String?, subTaskId: String?) {
    }
}
