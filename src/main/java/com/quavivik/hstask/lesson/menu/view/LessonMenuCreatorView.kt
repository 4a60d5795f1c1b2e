/*
 * Shows a task creator's avatar, name, signature and a title in a relative layout. Init inflates
 * the layout, looks up the child views once and sets a default title; setData then fills those
 * views from a TaskCreator and decides whether the whole view is shown.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hsutils.select
import com.quavivik.hsview.RoundRectImageView
import com.lordario.andex.view.find

class LessonMenuCreatorView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    var avatarView: RoundRectImageView? = null
    var nameTextView: TextView? = null
    var signatureTextView: TextView? = null
    var vImageView: ImageView? = null
    var titleTv: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_menu_creator, this)
        avatarView = find(R.id.lesson_menu_creator_avatar) as RoundRectImageView?
        nameTextView = find(R.id.lesson_menu_creator_name) as TextView?
        signatureTextView = find(R.id.lesson_menu_creator_sig) as TextView?
        titleTv = find(R.id.tv) as TextView?
        titleTv?.text = context?.getString(R.string.lesson_menu_filter_creator)
    }

    fun setData(creator: TaskCreator?) {
        // A null creator hides the entire view and leaves its earlier contents in place.
        if (creator == null) {
            visibility = GONE
            return
        }

        nameTextView?.text = creator.name?.trim()

        HJImageLoaderHammer.display(creator.imageUrl, avatarView, HJImageLoaderOption.createSimple())

        val introduction = creator.introduction
        // Without an introduction, the view is shown with the name and avatar updated, but the
        // signature and title keep whatever they held before.
        if (introduction == null) {
            visibility = VISIBLE
            return
        }

        signatureTextView?.text = introduction.signature
        // Visibility is chosen by whether the signature is null or empty.
        signatureTextView?.visibility = TextUtils.isEmpty(introduction.signature).select(GONE, VISIBLE)
        // Overwrites the default title set in init; a null name falls back to a fixed string.
        titleTv?.text = creator.name ?: "出版社"

        visibility = VISIBLE
    }
}
