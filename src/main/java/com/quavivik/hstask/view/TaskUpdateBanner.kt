package com.quavivik.hstask.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hsview.HJBanner

/**
 * The banner that tells of a task's latest updated subtask; it keeps that subtask and its unit
 * so that a tap on the title can open it.
 */
class TaskUpdateBanner @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : HJBanner(context, attrs) {

    var subTask: SubTask<Any>? = null
        private set

    var groupId: String? = null
        private set

    /**
     * Every tap on the banner, its title or its close button reaches the listener with the
     * tapped view.
     */
    fun setOnBannerClickListener(listener: (View?) -> Unit) {
        closeClick = listener
    }

    /**
     * Shows the banner for the updated subtask; without one the banner hides.
     */
    fun showUpdate(subTask: SubTask<Any>?, groupId: String?) {
        this.subTask = subTask
        this.groupId = groupId
        if (subTask == null) {
            visibility = View.GONE
        } else {
            setTitleText(context.getString(R.string.task_update_banner_title, subTask.title ?: ""))
            visibility = View.VISIBLE
        }
    }
}
