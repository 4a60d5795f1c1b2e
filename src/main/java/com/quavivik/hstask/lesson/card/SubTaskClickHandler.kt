/*
 * Handles a click on a lesson card's sub task with the same payment gate as
 * StudySubTaskClickHandler. When no payment is needed, it runs the pre-start step and then opens
 * the detail directly, with no slide animation and no template check. Both branches use the card's
 * subtask_id as the group id, in the extras or in the event params.
 */
package com.quavivik.hstask.lesson.card

import android.view.View
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.subtask.SubtaskHammer
import com.quavivik.hsutils.KCommonUtils

class SubTaskClickHandler(
    private val fragment: LessonCardFragment,
    private val lessonCard: LessonCardData,
    private val beforeStartSubTask: BeforeStartSubTask
) : (View, SubTask<Any>) -> Unit {

    override fun invoke(view: View, subTask: SubTask<Any>) {
        // The 2000 ms repeat-click guard is applied before the payment check, so it covers both
        // branches.
        KCommonUtils.disableRepeatClick(view, 2000L)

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
            // Tracked even when payController is null and no dialog appears.
            EventTracker.getInstance()
                .start(fragment.context, "group_purchase_click")
                .addParam("groupid", lessonCard.subtask_id)
                .addParam("subtaskid", subTask.id)
                .commitEvent()
        } else {
            // The pre-start step runs before the launch, so progress, start marking and the new
            // flag are handled first.
            beforeStartSubTask(subTask)
            SubtaskHammer.startSubTaskDetail(
                fragment.activity,
                fragment.task,
                subTask,
                SubtaskDetailIntentExtraData.Builder()
                    .setGroupId(lessonCard.subtask_id)
                    .setSectionId(fragment.currentSection?.id ?: "")
                    .setIntentSource(SubtaskIntentSource.LESSON)
                    .build()
            )
        }
    }
}
