package com.quavivik.hsibusiness.reminder

import android.content.Context

/**
 * Reaches the app's study reminder from any module. setProvider must run first (the application
 * does it at start); every other call then goes to the provider.
 */
object ReminderHammer {

    private lateinit var mReminder: IReminder

    fun setProvider(reminder: IReminder) {
        mReminder = reminder
    }

    /**
     * Sets the daily alarm again when the reminder is on; run at start and after a reboot, since
     * alarms do not survive either.
     */
    fun init(context: Context) {
        mReminder.tryOpenRemindRepeat(context)
    }

    fun isReminderOpen(): Boolean = mReminder.isRemindTimeOpened()

    fun remindTime(): Pair<Int, Int> = mReminder.getRemindTime()

    fun setRepeatingEveryDayReminder(context: Context, hour: Int, minute: Int) {
        mReminder.openRemindRepeat(context, hour, minute, false)
    }

    fun cancelRemind(context: Context) {
        mReminder.closeRemindRepeat(context)
    }

    @JvmOverloads
    fun showRemindDialog(context: Context, isFromTask: Boolean,
                         confirm: (hour: Int, minutes: Int) -> Unit = { _, _ -> },
                         cancel: () -> Unit = {}) {
        mReminder.showSetRemindTimeDialog(context, isFromTask, confirm, cancel)
    }
}
