/*
 * Runs the bookkeeping shared by the sub task launch paths before a detail screen opens. It reads
 * saved progress for the fragment's task and for the study of the card at position, then stores
 * the saved card index on the fragment and marks study start. It clears the card's new flag and
 * finally calls gotoSubTaskBI. It keeps no state of its own; every effect lands on the fragment or
 * the card view.
 */
package com.quavivik.hstask.lesson.card

import android.view.View
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.lesson.LessonProgressHelper
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.view.LessonCardView

class BeforeStartSubTask(
    private val fragment: LessonCardFragment,
    private val cardList: List<LessonCardData>,
    private val position: Int,
    private val lessonCard: LessonCardData,
    private val lessonCardView: LessonCardView
) : (SubTask<Any>) -> Unit {

    override fun invoke(subTask: SubTask<Any>) {
        val taskId = fragment.task?.id
        // Either id may be null; both are passed to getProgress as they are.
        val studyId = cardList[position].study?.id
        val (savedCardIndex, savedSubtaskIndex) = LessonProgressHelper.getProgress(taskId, studyId)

        fragment.mPreSlideProgress = savedCardIndex
        fragment.markStartStudy(lessonCard.subtask_id, fragment.lessonSectionCards?.id)

        // The card is no longer new once it has been opened: hide its icon and refresh
        if (fragment.mNewUpdatedList.contains(lessonCard.subtask_id)) {
            fragment.mNewUpdatedList.remove(lessonCard.subtask_id)
            LessonCompleteStudyStore.remove(lessonCard.subtask_id)
            lessonCardView.newIconView.visibility = View.GONE
            // The refresh is posted 100 ms later, after the icon is already hidden.
            lessonCardView.newIconView.postDelayed({ fragment.renderNewIcon() }, 100L)
        }

        fragment.gotoSubTaskBI(subTask, lessonCard)
    }
}
