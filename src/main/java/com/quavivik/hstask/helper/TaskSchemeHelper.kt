/*
 * Builds deep-link URLs for the task screens and keeps a map from URL path keys to the activity
 * classes that open them. The scheme and host come from AppHarmmer once, on first use. The
 * companion's init fills the map before any member is used, so getTaskSchemeMaps always sees all
 * four entries.
 */
package com.quavivik.hstask.helper

import com.quavivik.hsibusiness.app.AppHarmmer
import com.quavivik.hstask.lesson.menu.LessonMenuActivity
import com.quavivik.hstask.menu.TaskMenuActivity
import com.quavivik.hstask.teacher.TeacherDetailActivity

class TaskSchemeHelper {
    companion object {

        /**
         * Evaluated once on first access and cached after that.
         */
        val NORMANDY_SCHEME_TAG: String by lazy {
            AppHarmmer.getScheme()
        }

        val NORMANDY_HOST: String by lazy {
            AppHarmmer.getSchemeHost()
        }

        private val taskMenuKey = "taskmenu";

        private val lessonMenuKey = "lessonmenu";

        private val cetTaskKey = "cet_task";

        private val teacherDetailKey = "teacherdetail";

        /**
         * Both "taskmenu" and "cet_task" map to TaskMenuActivity, so the two paths open the same
         * screen.
         */
        private val schemeActivities = HashMap<String, Class<*>>();
        fun getLessonMenuScheme(taskID: String): String {
            return StringBuffer(TaskSchemeHelper.NORMANDY_SCHEME_TAG).append("://").append(TaskSchemeHelper.NORMANDY_HOST).append("/").
                    append(TaskSchemeHelper.lessonMenuKey).append("?")
                    .append("taskid").append("=")
                    .append(taskID).toString()
        }

        /**
         * Returns the shared map itself rather than a copy, so every caller sees the same entries.
         */
        fun getTaskSchemeMaps():HashMap<String, Class<*>>{
            return schemeActivities
        }


        init {
            schemeActivities.put(taskMenuKey,TaskMenuActivity::class.java)
            schemeActivities.put(lessonMenuKey,LessonMenuActivity::class.java)
            schemeActivities.put(cetTaskKey,TaskMenuActivity::class.java)
            schemeActivities.put(teacherDetailKey,TeacherDetailActivity::class.java)
        }
    }
}
