/*
 * Renders one row of brick images that split the screen width evenly, with the row's item count
 * taken from the current model's data. bindItemData sizes each image from getGroupChildCount and
 * the item's imageScale, loads the image and attaches the click handler. A click goes first to
 * mElementClickListener. If that listener is absent or returns false, a discoverBrick BI event is
 * committed and the item's action is dispatched. singleLine returning true and a default group
 * count of 1 keep the layout to a single line.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsutils.CollectionUtils

open class ComponentBrickView<ItemMetadata : BaseElementDataItemMetadata, T : BaseModel<ItemMetadata>>
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseComponentGroupView<FrameGridModel.Metadata, FrameGridModel, T>(context, attrs, defStyleAttr) {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun getItemLayoutResId(position: Int): Int = R.layout.cshelf_view_component_brick_item
    override fun bindItemData(view: View, themeData: FrameGridModel.Metadata?, item: T, position: Int) {
        val image = view.findViewById<ImageView>(R.id.component_brick_item_image)
        // A scale of zero or below falls back to 1, which keeps the height finite and makes the
        // brick square.
        val ratio: Float = if (item.metadata.imageScale <= 0f) 1f else item.metadata.imageScale
        // Each brick takes an equal share of the screen width; height follows the image scale
        val imageWidth: Float = (1f * DensityUtils.getScreenSize(context).x / getGroupChildCount())
        // For example, a 1080 px screen with 3 children gives a width of 360, and an imageScale of
        // 1.5 gives a height of 240. Both values are truncated by toInt.
        val imageHeight: Float = imageWidth / ratio
        // The layout params are changed in place and then set back so the view lays out again. If
        // the image view is missing, sizing is skipped.
        var layoutParams = image?.getLayoutParams()
        layoutParams?.width = imageWidth.toInt()
        layoutParams?.height = imageHeight.toInt()
        image?.setLayoutParams(layoutParams)
        HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(item.metadata.imageUrl, false), image)
        bindViewClickListener(view, item, position)
    }

    fun bindViewClickListener(clickView: View, item: T, position: Int) {
        clickView.setOnClickListener {
            // Report the click and run the default action unless a listener handled it
            if (!(mElementClickListener?.onElementClick(it, item, CShelfTypes.Template.templateElementBrick) ?: false)) {
                // The extras are the frame id, the action URL, the item id and the position.
                // Unlike the bean view, no title is sent.
                mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverBrick, BIExtData.create().addExtData(
                        CShelfBIKey.frameId, currentModel?.id)
                        .addExtData(CShelfBIKey.url, item.metadata.actionValue)
                        .addExtData(CShelfBIKey.itemId, item.id)
                        .addExtData(CShelfBIKey.index, position.toString()).build())
                CShelfActionHelper.dispatchAction(it, item.metadata)
            }
        }
    }

    override fun getDefaultGroupCount(): Int {
        return Brick_DEFAULT_LINE_NUMBER
    }

    // Child count is the data size of the first body element, 2 when there is none
    override fun getGroupChildCount(): Int {
        // If data is not a list, the safe cast gives null and the list falls back to empty. Any
        // exception here also resets the list to empty.
        var items: List<BaseJsonModel<*, *>>? = null
        val data = currentModel
        try {
            items = data?.data as? List<BaseJsonModel<*, *>> ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            items = emptyList()
        }
        var childrenCount = 2
        if (!CollectionUtils.isEmpty(items)) {
            for (item in items.orEmpty()) {
                if (CShelfTypes.Template.templateElementBody == item.template) {
                    // Only the first body element counts. Its data size may be 0, and a null data
                    // list gives 2.
                    childrenCount = item.data?.size ?: 2
                    break
                }
            }
        }
        // Clamping to at least 1 keeps the width division in bindItemData from dividing by zero
        // when the body element has no data.
        return Math.max(1, childrenCount)
    }

    override fun singleLine(): Boolean {
        return true
    }

    companion object {
        /**
         * Used as the default group count, giving one group.
         */
        private var Brick_DEFAULT_LINE_NUMBER = 1
    }
}
