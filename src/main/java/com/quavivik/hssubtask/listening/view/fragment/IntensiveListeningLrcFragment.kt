/*
 * Shows the lyric view of an intensive listening subtask and shows or hides a lock overlay
 * depending on whether the subtask is complete and whether an exercise record exists. The fragment
 * subscribes to the shared ExerciseRequestNotifier when its view is created and unsubscribes in
 * onDestroy, caching the last IntensiveListeningSubTaskRecordResult it gets. setListenDataData
 * takes the task and subtask ids from a ListenDataProvider and sets the lock state, and a later
 * successful record request can lift the lock.
 */
package com.quavivik.hssubtask.listening.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.helper.ListeningPlayManager
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hssubtask.listening.ListeningNetworkHelper
import com.quavivik.hssubtask.listening.helper.ExerciseRequestNotifier
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hstask.api.model.SubTask

class IntensiveListeningLrcFragment : ListeningLrcFragment(), ExerciseRequestNotifier.ExerciseRequestListener {

    private var subtaskId: String? = null
    private var taskId: String? = null
    private var exerciseResult: IntensiveListeningSubTaskRecordResult? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ExerciseRequestNotifier.getInstance().addListener(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExerciseRequestNotifier.getInstance().removeListener(this)
    }

    override fun centerLineViewClick() {
        // With no audio item in the player, the tap is ignored entirely.
        if (ListeningPlayManager.getInstance().playingAudioItemModel != null) {
            // When isAudioCanPlay accepts the ids and local path, the base click runs at once;
            // otherwise checkMobileNetworkOptionEnable decides.
            if (ListeningNetworkHelper.isAudioCanPlay(taskId, subtaskId, ListeningPlayManager.getInstance().playingAudioItemModel.localPath)) {
                super.centerLineViewClick()
            } else {
                // playback goes on only when the callback reports that it may continue
                ListeningNetworkHelper.checkMobileNetworkOptionEnable(taskId, subtaskId, ListeningPlayManager.getInstance().playingAudioItemModel.localPath) {
                    if (it) {
                        super.centerLineViewClick()
                    }
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        // Only the ids are cleared; the cached exerciseResult is kept, so a later provider is
        // still judged against an earlier record.
        this.subtaskId = null
        this.taskId = null
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        super.setListenDataData(dataProvider)
        if (dataProvider is ListenDataProvider) {
            subtaskId = (dataProvider).sutaskId
            taskId = dataProvider.taskId
            // the lock view stays only while the subtask is unfinished and has no exercise record
            if (dataProvider.completeStatus == SubTask.SubTaskStatus.COMPLETE || hasExerciseResult(exerciseResult)) {
                showLockView(false)
            } else {
                showLockView(true)
            }
        } else {
            // Providers of any other type never show the lock.
            showLockView(false)
        }
    }

    private fun showLockView(show: Boolean) {
        // INVISIBLE rather than GONE keeps the lock view's space in the layout.
        lockView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun onExerciseRequestStart() {

    }

    override fun onExerciseRequestSuccess(data: BaseRequestSingleData<*>?, httpStatus: Int) {
        // Results of other types, or results that arrive while the activity is absent or
        // finishing, are dropped.
        if (data is IntensiveListeningSubTaskRecordResult && activity != null && activity?.isFinishing == false) {
            exerciseResult = data
            showLockView(!hasExerciseResult(exerciseResult))
        }
    }

    override fun onExerciseRequestFail(data: BaseRequestSingleData<*>?, httpStatus: Int): Boolean {
        if (data is IntensiveListeningSubTaskRecordResult) {
            // A failed response is cached without touching the lock view, so it only counts at the
            // next setListenDataData call.
            exerciseResult = data
        }
        return false
    }

    private fun hasExerciseResult(result: IntensiveListeningSubTaskRecordResult?): Boolean {
        // A record counts only when both its data and data.content are non-null.
        if (result == null || result.data == null) return false
        return result.data?.content != null
    }
}
