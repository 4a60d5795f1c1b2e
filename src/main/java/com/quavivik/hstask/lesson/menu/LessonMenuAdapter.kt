/*
 * Builds a two-level list for the lesson menu. BaseLevelAdapter supplies the groups and their
 * children, and this class inflates and fills each row. A group row shows the unit title and its
 * child count. A child row shows the lesson title, a type-and-level line, and a done or undone
 * icon.
 */
package com.quavivik.hstask.lesson.menu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter

/**
 * The lesson's units (sections) as groups, their lessons (subtasks) as children. The list is kept by
 * reference: LessonMenuFragment refills it in place and calls notifyDataSetChanged.
 */
class LessonMenuAdapter(context: Context?, sections: MutableList<TaskSection>) :
        BaseLevelAdapter<TaskSection, SubTask<*>>(context, sections) {

    /**
     * Reads the base adapter's levelItems on each access.
     */
    val data: List<TaskSection>
        get() = levelItems

    override fun createGroupView(inflater: LayoutInflater, groupPosition: Int, parent: ViewGroup?): View {
        // Inflated without attaching, so the list view attaches the row itself.
        return inflater.inflate(R.layout.item_lesson_menu_group, parent, false)
    }

    override fun bindGroupItem(view: View, section: TaskSection?, groupPosition: Int, parent: ViewGroup?) {
        view.findViewById<TextView>(R.id.lesson_menu_group_title).text = section?.title
        // Taken from getChildrenCount, so a unit whose sub-list holds 12 lessons shows "12".
        view.findViewById<TextView>(R.id.lesson_menu_group_count).text = getChildrenCount(groupPosition).toString()
    }

    override fun createChildView(inflater: LayoutInflater, groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                                 parent: ViewGroup?): View {
        return inflater.inflate(R.layout.item_lesson_menu_child, parent, false)
    }

    override fun bindChildView(view: View, subTask: SubTask<*>?, groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                               parent: ViewGroup?) {
        // A null item returns at once and leaves the row unbound.
        if (subTask == null) return
        view.findViewById<TextView>(R.id.lesson_menu_child_title).text = subTask.title
        val typeTitle = subTask.type?.title ?: ""
        val levelTitle = subTask.level?.title
        // The level is appended after a space only when it is present. Type "Listening" with level
        // "A1" gives "Listening A1", and with no level just "Listening". A missing type gives an
        // empty type part, as in " A1".
        view.findViewById<TextView>(R.id.lesson_menu_child_type).text =
                if (TextUtils.isEmpty(levelTitle)) typeTitle else "$typeTitle $levelTitle"
        // Only COMPLETE shows the done icon; every other status shows the undone one.
        view.findViewById<ImageView>(R.id.lesson_menu_child_status).setImageResource(
                if (subTask.status == SubTask.SubTaskStatus.COMPLETE) R.drawable.task_men_icon_sidebar_done
                else R.drawable.task_men_icon_sidebar_undone)
    }
}
