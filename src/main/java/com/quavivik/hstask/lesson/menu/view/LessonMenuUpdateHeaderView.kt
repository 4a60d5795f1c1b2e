/*
 * Shows a one-line summary above a lesson's section list. The constructor inflates the layout and
 * binds the title and content views. Then updateTitle writes the section and subtask counts
 * followed by an edit-status suffix, and hides the content area when the section list is empty.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hsutils.select

class LessonMenuUpdateHeaderView constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var titleView: TextView
    lateinit var contentView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_menu_update_header, this)
        titleView = findViewById(R.id.lesson_menu_update_title_view)
        contentView = findViewById(R.id.lesson_menu_update_view)
        // The lookup is null-safe, so a layout without this id is simply skipped.
        findViewById<TextView>(R.id.tv)?.text = context?.getString(R.string.lesson_menu_filter_menu)
    }

    fun updateTitle(task: Task?, list: List<TaskSection>) {
        task?.let {
            titleView.text = resources.getString(
                R.string.lesson_menu_update_header_text_group, task.sectionCount, task.subtaskCount
            ) + getTaskEditStatusString(it)
            contentView.visibility = list.isEmpty().select(View.GONE, View.VISIBLE)
        }
    }

    /**
     * Returns an empty string for a null task. Otherwise it returns the done or in-edit label
     * wrapped in parentheses, chosen by TaskHelper.isEditDone.
     */
    fun getTaskEditStatusString(task: Task?): String = when {
        task == null -> ""
        TaskHelper.isEditDone(task) -> {
            "(" + context.getString(R.string.task_menu_edit_status_done) + ")"
        }
        else -> "(" + context.getString(R.string.task_menu_edit_status_edit) + ")"
    }
}
