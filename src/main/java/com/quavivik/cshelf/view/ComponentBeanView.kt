/*
 * Renders a grid of bean items, each an image with a tinted title, inside the group view provided
 * by BaseComponentGroupView. The base class inflates the layout from getItemLayoutResId and passes
 * each view to bindItemData, which fills the text and image and then attaches the click handler. A
 * click goes first to mElementClickListener. Only when that listener is absent or returns false
 * does the view commit a discoverSicon BI event and dispatch the item's action. Group sizing comes
 * from the two fixed counts in the companion.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer

/**
 * ItemMetadata and T type each bound item, while the theme metadata and the current model are
 * fixed to FrameGridModel, whose id is reported as frameId on click.
 */
open class ComponentBeanView<ItemMetadata : BaseElementDataItemMetadata, T : BaseModel<ItemMetadata>>
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseComponentGroupView<FrameGridModel.Metadata, FrameGridModel, T>(context, attrs, defStyleAttr) {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun getItemLayoutResId(position: Int): Int = R.layout.cshelf_view_component_bean_item
    override fun bindItemData(view: View, themeData: FrameGridModel.Metadata?, item: T, position: Int) {
        val image = view.findViewById<ImageView>(R.id.component_bean_item_image)
        val title = view.findViewById<TextView>(R.id.component_bean_item_title)
        title?.setText(item.metadata.title)
        // The item's textColor is combined with the bean alpha from CShelfConstants before being
        // applied.
        title?.setTextColor(getAlphaColor(item.metadata?.textColor, CShelfConstants.colorConfigAlphaBean))
        HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(item.metadata.imageUrl, false), image)

        // The listener goes on the whole item view, so a tap anywhere in the cell counts, and
        // rebinding a reused view replaces its earlier listener.
        bindViewClickListener(view, item, position)
    }

    fun bindViewClickListener(clickView: View, item: T, position: Int) {
        clickView.setOnClickListener {
            // Report the click and run the default action unless a listener handled it
            if (!(mElementClickListener?.onElementClick(it, item, CShelfTypes.Template.templateElementBean)
                    ?: false)) {
                // The extras carry the frame id, the item id twice (as itemId and siconId), the
                // position as a string, the title and the action value.
                mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverSicon, BIExtData.create().addExtData(
                        CShelfBIKey.frameId, currentModel?.id)
                        .addExtData(CShelfBIKey.itemId, item.id)
                        .addExtData(CShelfBIKey.index, position.toString())
                        .addExtData(CShelfBIKey.siconId, item.id)
                        .addExtData(CShelfBIKey.sicon, item.metadata.title)
                        .addExtData(CShelfBIKey.url, item.metadata.actionValue).build())
                CShelfActionHelper.dispatchAction(it, item.metadata)
            }
        }
    }

    /**
     * Returns 2, read from the companion field.
     */
    override fun getDefaultGroupCount(): Int {
        return BEAN_DEFAULT_LINE_CHILD_NUMBER
    }

    /**
     * Returns 4, read from the companion field.
     */
    override fun getGroupChildCount(): Int {
        return BEAN_DEFAULT_LINE_NUMBER
    }

    companion object {
        private var BEAN_DEFAULT_LINE_CHILD_NUMBER = 2
        private var BEAN_DEFAULT_LINE_NUMBER = 4
    }
}
