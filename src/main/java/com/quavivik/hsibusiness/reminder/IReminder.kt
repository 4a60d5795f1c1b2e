package com.quavivik.hsibusiness.reminder

import android.content.Context

/**
 * The daily study reminder: its time, whether it is on, the alarm and the dialog that sets it.
 * The app provides it (normandy RemindImpl) through ReminderHammer.setProvider.
 */
interface IReminder {

    /** Whether the user ever turned the reminder on. */
    fun isEverOpenRemind(): Boolean

    /** Whether the reminder is on now. */
    fun isRemindTimeOpened(): Boolean

    /** The reminder's hour and minute (the current time while none is stored). */
    fun getRemindTime(): Pair<Int, Int>

    /** Sets the stored alarm again when the reminder is on (after a start or a reboot). */
    fun tryOpenRemindRepeat(context: Context)

    /** Turns the reminder on at this time, every day. */
    fun openRemindRepeat(context: Context, hour: Int, minute: Int, isTryReset: Boolean)

    /** Turns the reminder off. */
    fun closeRemindRepeat(context: Context)

    /** The dialog that picks the time; confirm gets the chosen time. */
    fun showSetRemindTimeDialog(context: Context, isFromTask: Boolean,
                                confirm: (hour: Int, minutes: Int) -> Unit, cancel: () -> Unit)

    /** Whether the dialog offered after a finished lesson was ever shown. */
    fun isEverShowRemindDialog(): Boolean
}
