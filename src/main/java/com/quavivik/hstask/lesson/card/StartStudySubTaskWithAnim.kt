/*
 * Launches a sub task behind a spread-out animation that runs from the fragment's circle view over
 * the card's study icon. The detail opens only in the listener's onAnimationEnd, with the same
 * extras as the direct launch paths, so invoke returns before the screen opens. It sets
 * showSpreadOutAnim on the fragment first. When the host is a LessonCardActivity with a bottom
 * bar, it also hides that bar.
 */
package com.quavivik.hstask.lesson.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.view.LessonCardView
import com.quavivik.hstask.subtask.SubtaskHammer

class StartStudySubTaskWithAnim(
    private val fragment: LessonCardFragment,
    private val lessonCardView: LessonCardView,
    private val lessonCard: LessonCardData
) : (SubTask<Any>) -> Unit {

    override fun invoke(subTask: SubTask<Any>) {
        fragment.showSpreadOutAnim = true
        // The sub task detail is opened once the spread-out animation has finished
        LessonCardStartAnimHelper.startLessonCardViewSpreadOutAnim(
            fragment.circleView,
            lessonCardView.studyIconLayout,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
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
        )
        // The bar hide starts right after the spread-out animation starts, not after it ends; a
        // fragment in any other activity, or one whose bar is null, skips it.
        if (fragment.activity is LessonCardActivity && (fragment.activity as LessonCardActivity).bottomBarView != null) {
            LessonCardStartAnimHelper.startLessonBottomBarHide(
                (fragment.activity as LessonCardActivity).bottomBarView!!
            )
        }
    }
}
