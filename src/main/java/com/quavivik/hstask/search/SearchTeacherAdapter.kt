/*
 * Shows TaskCreator entries as list rows with a name and an avatar. Each row is inflated from one
 * layout, then bindView sets the name text and hands the entry's imageUrl to HJImageLoaderHammer
 * to load into the avatar view with default options.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsutils.ViewUtils

class SearchTeacherAdapter(context: Context, list: List<TaskCreator>) : BaseListAdapter<TaskCreator>(context, list) {
    /**
     * The position is ignored, so every row uses the same layout.
     */
    override fun createViewForPosition(layoutInflater: LayoutInflater, position: Int, group: ViewGroup?): View {
        return layoutInflater.inflate(R.layout.item_search_teacher, group, false)
    }

    override fun bindView(view: View?, taskCreator: TaskCreator, position: Int, group: ViewGroup?) {
        ViewUtils.findTextView(view, R.id.teacher_name).text = taskCreator.name
        HJImageLoaderHammer.displayImage(taskCreator.imageUrl, ViewUtils.findImageView(view, R.id.teacher_avatar),
                HJImageLoaderOption.defaultOption())
    }
}
