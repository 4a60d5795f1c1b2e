package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.hsutils.DensityUtils

/**
 * The separator frame: a full-width line in the frame's text colour, as high as its metadata says
 * (1 dp when not given).
 */
class ComponentDividerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    fun updateComponentModel(model: FrameSeparatorModel?) {
        val metadata = model?.metadata
        val heightDp = if (metadata == null || metadata.height <= 0f) 1f else metadata.height
        val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        params.height = DensityUtils.dpToPx(context, heightDp)
        layoutParams = params
        setBackgroundColor(getAlphaColor(metadata?.textColor, 255))
    }
}
