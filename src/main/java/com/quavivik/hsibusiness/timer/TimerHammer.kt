/*
 * inject must come first, since the lateinit mTimer throws UninitializedPropertyAccessException on
 * any call before it; a later inject sends all timing to the new target.
 */
package com.quavivik.hsibusiness.timer

/**
 * Forwards the study timing to the injected ITimer.
 */
object TimerHammer : ITimer {

    private lateinit var mTimer: ITimer

    fun inject(timer: ITimer) {
        mTimer = timer
    }

    override fun startTiming(taskID: String?, subtaskID: String?) {
        mTimer.startTiming(taskID, subtaskID)
    }

    override fun endTiming(taskID: String?, subtaskID: String?) {
        mTimer.endTiming(taskID, subtaskID)
    }

    override fun getTodayStudyDuration(): Long = mTimer.getTodayStudyDuration()
}
