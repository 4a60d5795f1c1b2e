package com.quavivik.hstask.lesson.menu

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import com.quavivik.hsibusiness.share.HSShareHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hsview.Direction
import com.quavivik.hsview.LoadingDialogManager
import com.quavivik.hsview.PopupHelper
import com.quavivik.hsview.dialog.CommonAlertDialog

/**
 * The "more" menu of the lesson cards: the lesson's digest, giving up (or removing, once completed)
 * the lesson, and sharing it. setTaskInfo keeps the menu on the latest task, so the give-up row
 * turns into remove when the last subtask is completed.
 */
class LessonMoreController(private val activity: Activity) {

    private var task: Task? = null

    private val popup = PopupHelper.Factory.create(activity, Direction.DOWN)

    init {
        // Positions follow the menu arrays: 0 digest, 1 give up / remove, 2 share. The popup closes
        // itself on a click.
        popup.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> showDigest()
                1 -> confirmUnsubscribe()
                2 -> share()
            }
        })
    }

    fun setTaskInfo(task: Task?) {
        this.task = task
    }

    fun showPopMenu(anchor: View) {
        val items = activity.resources.getStringArray(
                if (TaskHelper.isCompleted(task)) R.array.menu_list_more_completed else R.array.menu_list_more)
        popup.setItems(items.toList())
        popup.show(anchor)
    }

    private fun showDigest() {
        val current = task ?: return
        EventTracker.getInstance().start(activity, "tasklist_task_info").commitEvent()
        val dialog = CommonAlertDialog(activity)
        dialog.setFirstDescription(current.digest)
        dialog.hideLeftButton()
        dialog.setRightButton(R.string.close, View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }

    /**
     * After the confirmation the loading dialog shows until the screen's SubscribeListener hears
     * the result (LessonCardFragment.onUnsubscribe dismisses it and closes the screen).
     */
    private fun confirmUnsubscribe() {
        val current = task ?: return
        val dialog = CommonAlertDialog(activity)
        dialog.setTitleText(activity.getString(
                if (TaskHelper.isCompleted(current)) R.string.task_men_remove_title else R.string.task_men_giveup_title))
        dialog.setLeftButton(R.string.cancel, View.OnClickListener { dialog.dismiss() })
        dialog.setRightButton(R.string.confirm, View.OnClickListener {
            dialog.dismiss()
            EventTracker.getInstance().start(activity, "tasklist_task_delete").commitEvent()
            LoadingDialogManager.getInstance().show(activity)
            Subscriber.getInstance().unsubscribe(activity, current, "")
        })
        dialog.show()
    }

    private fun share() {
        val current = task ?: return
        HSShareHammer.shareText(activity, current.id, "task", TaskHelper.getShareText(activity, current),
                current.digest, current.imageUrl, TaskHelper.buildShareUrl(current))
    }
}
