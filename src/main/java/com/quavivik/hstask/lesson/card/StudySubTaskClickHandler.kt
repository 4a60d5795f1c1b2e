/*
 * Handles a click on a study sub task. Cards that need payment show the pay dialog and log a
 * purchase click; all others go through StartStudySubTask.
 */
package com.quavivik.hstask.lesson.card

import android.view.View
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hsutils.KCommonUtils

class StudySubTaskClickHandler(
    private val fragment: LessonCardFragment,
    private val lessonCard: LessonCardData,
    private val startStudySubTask: StartStudySubTask
) : (View, SubTask<Any>) -> Unit {

    override fun invoke(view: View, subTask: SubTask<Any>) {
        // The 2000 ms repeat-click guard is applied before either branch.
        KCommonUtils.disableRepeatClick(view, 2000L)

        // Payment is checked for the whole card; the clicked subTask.id only goes to the dialog
        // and the event.
        if (fragment.checkNeedPay(lessonCard)) {
            fragment.payController?.showPayDialog(
                fragment.context,
                fragment.taskID,
                subTask.id,
                lessonCard.price,
                lessonCard,
                fragment.fragmentManager,
                lessonCard.title
            )
            // Logged even if payController is null.
            EventTracker.getInstance()
                .start(fragment.context, "group_purchase_click")
                .addParam("groupid", lessonCard.subtask_id)
                .addParam("subtaskid", subTask.id)
                .commitEvent()
        } else {
            startStudySubTask(subTask)
        }
    }
}
