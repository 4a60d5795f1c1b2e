/*
 * Grid of icon tiles built on BaseComponentGroupView, overriding its hooks to supply a single tile
 * layout, the group counts and the binding of each item. Binding fills a tile with title, subtitle
 * and image, coloring the texts from the frame grid theme's text color. A tap on a tile goes to an
 * external element listener first; if that listener is absent or returns false, the view logs a BI
 * event carrying the frame, item and position and then dispatches the item's action.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes.Template
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer

open class ComponentTofuView<ItemMetadata : BaseElementDataItemMetadata, T : BaseModel<ItemMetadata>>
    : BaseComponentGroupView<FrameGridModel.Metadata, FrameGridModel, T> {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)


    /**
     * Looks up the tile's children by id on each bind; any view not found is skipped through safe
     * calls.
     */
    override fun bindItemData(view: View, themeData: FrameGridModel.Metadata?, item: T, position: Int) {
        val itemImage: ImageView? = view.findViewById(R.id.component_tofu_item_image)

        val itemTitle: TextView? = view.findViewById(R.id.component_tofu_item_title)

        // Tiles use the header alpha constants for title and desc, both applied to the frame
        // theme's text color.
        itemTitle?.setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.colorConfigAlphaHeaderTitle))
        val itemDesc: TextView? = view.findViewById(R.id.component_tofu_item_desc)
        itemDesc?.setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.colorConfigAlphaHeaderDesc))

        itemTitle?.text = item.metadata.title
        itemDesc?.text = item.metadata.subtitle

        HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(item.metadata.imageUrl, false), itemImage)
        // The listener goes on the whole tile view, so a tap anywhere on the tile counts.
        bindViewClickListener(view, item,position)
    }


    override fun getItemLayoutResId(position: Int): Int {
        return R.layout.cshelf_view_component_tofu_item
    }


    /**
     * Supplies TOFU_DEFAULT_LINE_CHILD_NUMBER, which is 1, while getGroupChildCount supplies
     * TOFU_DEFAULT_LINE_NUMBER, which is 3.
     */
    override fun getDefaultGroupCount(): Int {
        return TOFU_DEFAULT_LINE_CHILD_NUMBER
    }

    override fun getGroupChildCount(): Int {
        return TOFU_DEFAULT_LINE_NUMBER
    }

    /**
     * Replaces any earlier listener on the view, so rebinding the same view points clicks at the
     * latest item and position.
     */
    fun bindViewClickListener(clickView: View, item: T,position : Int) {
        clickView.setOnClickListener {

            // A missing listener counts as not handled, so the default path runs.
            val isClickHandled = mElementClickListener?.onElementClick(it,item,Template.templateElementTofu)?:false
            // is Click Handled
            if (!isClickHandled) {
                // currentModel is read when the tap happens, not at bind time; item.id is sent as
                // both biconId and itemId, and position 2, for example, is logged as "2".
                mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverBicon,
                        BIExtData.create()
                                .addExtData(CShelfBIKey.frameId,      currentModel?.id)
                                .addExtData(CShelfBIKey.url, item.metadata.actionValue)
                                .addExtData(CShelfBIKey.biconId, item.id)
                                .addExtData(CShelfBIKey.bicon, item.metadata.title)
                                .addExtData(CShelfBIKey.itemId, item.id)
                                .addExtData(CShelfBIKey.index,position.toString())
                                .build())

                // Dispatches from the tapped view with the item's own metadata as the action
                // source.
                CShelfActionHelper.dispatchAction(it, item.metadata)
            }

        }
    }

    companion object {

        private val TOFU_DEFAULT_LINE_CHILD_NUMBER: Int = 1

        private val TOFU_DEFAULT_LINE_NUMBER: Int = 3

    }
}
