/*
 * Starts a sub task from a lesson card, always running the shared pre-start step first and then
 * choosing a route by template. Slides go to the animated launcher, which opens the detail itself.
 * Every other template opens the detail at once. Video, scheme and web view templates also leave
 * the card on the fragment as mNeedGotoCompleteSubTask before the launch.
 */
package com.quavivik.hstask.lesson.card

import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.subtask.SubtaskHammer

class StartStudySubTask(
    private val fragment: LessonCardFragment,
    private val beforeStartSubTask: BeforeStartSubTask,
    private val startStudySubTaskWithAnim: StartStudySubTaskWithAnim,
    private val lessonCard: LessonCardData
) : (SubTask<Any>) -> Unit {

    override fun invoke(subTask: SubTask<Any>) {
        beforeStartSubTask(subTask)
        when (subTask.type.template) {
            // Slides open the detail themselves after the animation
            "slide" -> {
                startStudySubTaskWithAnim(subTask)
                return
            }
            "simple_video", "scheme", "web_view", "webview" -> fragment.mNeedGotoCompleteSubTask = lessonCard
        }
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
