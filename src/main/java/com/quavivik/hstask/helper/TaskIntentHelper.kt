/*
 * Chooses and starts the Activity that opens a task, a lesson unit or a lesson card. The two
 * routing entry points, startTask with a Task and startTaskMenu with an id and template string,
 * first check that the template is supported and silently do nothing otherwise. They then send
 * group_task templates to the lesson card when subscribed or to the lesson menu when not, and
 * every other template to TaskMenuActivity. The startLessonCard overloads and startLessonUnit only
 * build and launch the target screen.
 */
package com.quavivik.hstask.helper

import android.app.Activity
import android.content.Intent
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.card.CardDeleteActivity
import com.quavivik.hstask.lesson.card.LessonCardActivity
import com.quavivik.hstask.lesson.menu.LessonMenuActivity
import com.quavivik.hstask.lesson.menu.LessonUnitActivity
import com.quavivik.hstask.menu.TaskMenuActivity

object TaskIntentHelper {

    fun startTask(activity: Activity, task: Task) {
        startTask(activity, task, false)
    }

    /**
     * 跳转任务各个版式的页面
     *
     * @param activity
     * @param task
     * @param showJumpBar
     */
    fun startTask(activity: Activity, task: Task, showJumpBar: Boolean = false) {
        // 判断当前客户端是否支持此任务类型
        if (TaskHelper.checkTemplate(activity, task, false)) {
            // 如果任务被停用
            if (!task.isEnable) {
                // This branch runs only when TaskHelper.checkTemplate returns true. Disabled tasks
                // go to CardDeleteActivity before the template type is examined, so a disabled
                // group_task never reaches the lesson screens.
                CardDeleteActivity.start(activity, task)
            } else if ("group_task" == task.templateType) {
                // 课程
                if (task.isSubscribed) {
                    // Only the id is passed here, whereas the unsubscribed branch hands the whole
                    // Task and showJumpBar to the lesson menu.
                    startLessonCard(activity, task.id)
                } else {
                    LessonMenuActivity.startLessonMenu(activity, task, false, showJumpBar)
                }
            } else {
                TaskMenuActivity.start(activity, task.id)
            }
        }
    }

    /**
     * 通过任务id或模板类型跳转到对应版式的任务页面
     *
     * @param context
     * @param taskID
     * @param taskTemplate
     * @param isSubscribed
     */
    fun startTaskMenu(context: Activity, taskID: String, taskTemplate: String, isSubscribed: Boolean?) {
        // 判断当前客户端是否支持此任务类型
        if (!TaskHelper.checkTemplateSupported(context, taskTemplate, false)) {
            return
        } else if ("group_task" == taskTemplate) {
            // 课程
            if (isSubscribed == true) {
                // isSubscribed is nullable, and null is treated like false, which opens the lesson
                // menu.
                startLessonCard(context, taskID)
            } else {
                LessonMenuActivity.startLessonMenu(context, taskID)
            }
        } else {
            TaskMenuActivity.start(context, taskID)
        }
    }

    /**
     * 跳转到分类页
     *
     * @param activity
     * @param taskId
     * @param sectionId
     */
    fun startLessonUnit(activity: Activity, taskId: String?, sectionId: String?) {
        val intent = Intent(activity, LessonUnitActivity::class.java)
        // Both extras may be null, in which case they are stored as null string extras under these
        // keys.
        intent.putExtra("taskid", taskId)
        intent.putExtra("task_section_id", sectionId)
        activity.startActivity(intent)
    }

    /**
     * 跳转到学习页面
     *
     * @param activity
     * @param task
     * @param isFromLessonMenu
     */
    fun startLessonCard(activity: Activity, task: Task?, isFromLessonMenu: Boolean) {
        // A null task is ignored and nothing is started.
        if (task != null) {
            LessonCardActivity.start(activity, task, isFromLessonMenu)
        }
    }

    /**
     * 跳转到学习页面，通过taskId进行跳转。
     *
     * @param activity
     * @param taskId
     */
    fun startLessonCard(activity: Activity, taskId: String) {
        LessonCardActivity.start(activity, taskId)
    }

    /**
     * 跳转到学习页面，通过task和sectionId进行跳转
     *
     * @param activity
     * @param task
     * @param sectionId
     */
    fun startLessonCard(activity: Activity, task: Task?, sectionId: String?) {
        if (task != null) {
            LessonCardActivity.start(activity, task, sectionId)
        }
    }
}
