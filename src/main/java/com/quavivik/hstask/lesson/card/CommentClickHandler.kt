/*
 * Opens the task comment screen for a task and sub task id, either of which may be null, then logs
 * a discussion-entry event.
 */
package com.quavivik.hstask.lesson.card

import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstaskcomment.TaskCommentActivity

class CommentClickHandler(
    private val fragment: LessonCardFragment
) : (String?, String?) -> Unit {

    override fun invoke(taskId: String?, subTaskId: String?) {
        TaskCommentActivity.start(fragment.activity, taskId, subTaskId)
        EventTracker.getInstance()
            .start(fragment.context, "group_discuss_enter")
            .commitEvent()
    }
}
