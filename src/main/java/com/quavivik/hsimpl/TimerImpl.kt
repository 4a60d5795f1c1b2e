/*
 * Measures time between start and end calls for each task and subtask pair and adds it to a
 * per-user daily total. startTiming keeps a start stamp in memory, keyed by the pair. endTiming
 * turns that stamp into elapsed seconds, adds them to today's stored total and saves the result as
 * a TimingPair dated today. It then posts a time-changed event. An endTiming with no matching
 * startTiming does nothing, and a stored total counts only while its date is today.
 */
package com.quavivik.hsimpl

import com.badoo.mobile.util.WeakHandler
import com.quavivik.common.util.TimeUtils
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.timer.ITimer
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.lordario.andex.select
import java.io.Serializable

class TimerImpl : ITimer {

    class TimingPair(val date: String, val duration: Long): Serializable {
        constructor(): this("1971-01-01",0L)

        operator fun component1() = date

        operator fun component2() = duration
    }

    private val dayDurationMillis = 24 * 60 * 60 * 1000L

    private val startTimes: MutableMap<String, Long> = HashMap()
    private val handler = WeakHandler()

    override fun endTiming(taskID: String?, subtaskID: String?) {
        if (taskID == null || subtaskID == null) return
        val key = getTimingKey(taskID, subtaskID)
        if (!startTimes.containsKey(key)) return
        // start stamps are kept in seconds
        val currentStamp = System.currentTimeMillis() / 1000
        val startTime = startTimes[key] as Long
        // Caps one session at a day: 86400 seconds, so a start left open 100000 seconds ago adds
        // only 86400.
        val sessionDuration = kotlin.math.min(currentStamp - startTime, dayDurationMillis / 1000)
        startTimes.remove(key)
        // Adds the session to today's total; a total saved on an earlier day reads as 0, so the
        // sum starts fresh.
        saveTimeAndSendMsg(getTodayStudyDuration() + sessionDuration)
    }

    private fun saveTimeAndSendMsg(duration: Long) {
        PreferenceStore.putSerializableObject(getTotalTimingKey(), TimingPair(getTodayString(), duration), false)
        // The change event goes out 200 ms after saving, carrying the new total as a string.
        handler.postDelayed({
            HSEventBusHammer.post("time", "changed", mapOf("duration" to duration.toString()))
        }, 200)
    }

    override fun startTiming(taskID: String?, subtaskID: String?) {
        if (taskID != null && subtaskID != null) {
            val key = getTimingKey(taskID, subtaskID)
            // Starting the same pair again overwrites its earlier start stamp.
            startTimes[key] = System.currentTimeMillis() / 1000
        }
    }

    private fun getTimingKey(taskID: String, subtaskID: String): String {
        return "${taskID}_${subtaskID}_start_timing_stamp"
    }

    private fun getTodayString(): String = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")

    /**
     * Each user id gets its own stored total.
     */
    private fun getTotalTimingKey() = "total_subtask_study_time_${AccountManager.getInstance().userId}"

    override fun getTodayStudyDuration(): Long {
        val serializableObject = PreferenceStore.getSerializableObject(getTotalTimingKey(), TimingPair::class.java, false)
        return select(serializableObject != null && getTodayString() == serializableObject.date, { serializableObject!!.duration }, { 0L })
    }
}
