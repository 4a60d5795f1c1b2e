/*
 * Base Activity for subtask screens: onCreate reads the task and subtask ids from the launching
 * intent and stops any audio through PlayControl. After that, each onResume starts a TimerHammer
 * timing for those ids and each onPause ends it. Subclasses can override the three protected
 * hooks.
 */
package com.quavivik.hssubtask

import android.os.Bundle
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.timer.TimerHammer

open class BaseSubtaskActivity : HSBaseActivity() {
    private var mTaskID: String? = null
    private var mSubtaskID: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras leave the ids null, and they are passed on as they are.
        mTaskID = intent.getStringExtra("taskid")
        mSubtaskID = intent.getStringExtra("subtaskid")
        onNeedStopAudio()
    }

    override fun onResume() {
        super.onResume()
        onStartTiming()
    }

    override fun onPause() {
        super.onPause()
        onEndTiming()
    }

    protected open fun onNeedStopAudio() {
        PlayControl.getInstance().stop()
    }

    protected open fun onStartTiming() {
        TimerHammer.startTiming(mTaskID, mSubtaskID)
    }

    protected open fun onEndTiming() {
        TimerHammer.endTiming(mTaskID, mSubtaskID)
    }
}
