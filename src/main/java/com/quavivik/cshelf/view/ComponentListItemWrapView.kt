/*
 * Inflates a fixed layout into this frame and keeps its picture, title and subtitle views. Each
 * updateComponentModel fills them from the wrapped element and sets a new click listener. A tap
 * therefore always reports and runs the model shown last. Title and subtitle take the same text
 * colour string from the wrap model, each with its own alpha.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.data.model.FrameListItemWrapModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer

/**
 * One row of a list frame shown as a gallery row of its own (FrameListItemWrapModel): picture,
 * title and subtitle in the list's text colour. A tap goes to the click listener first; unless it
 * takes the tap, the row reports it and runs the element's action.
 */
class ComponentListItemWrapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var mCShelfBIEventListener: CShelfBIEventListener? = null

    var mElementClickListener: ElementClickListener? = null

    private val mImageView: ImageView
    private val mTitleView: TextView
    private val mSubtitleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list_item_wrap, this, true)
        // The !! makes a layout without one of these ids fail when the view is built, not on the
        // first update.
        mImageView = findViewById<ImageView>(R.id.view_component_list_item_img)!!
        mTitleView = findViewById<TextView>(R.id.view_component_list_item_title)!!
        mSubtitleView = findViewById<TextView>(R.id.view_component_list_item_subtitle)!!
    }

    fun updateComponentModel(model: FrameListItemWrapModel?) {
        // A null model or element leaves title and subtitle null and passes null on to the image,
        // click and action calls below.
        val element = model?.elementImageModel
        val textColor = model?.metadata?.textColor
        mTitleView.text = element?.metadata?.title
        // Same colour string as the subtitle, with a different alpha from CShelfConstants.
        mTitleView.setTextColor(getAlphaColor(textColor, CShelfConstants.colorConfigAlphaListTitle))
        mSubtitleView.text = element?.metadata?.subtitle
        mSubtitleView.setTextColor(getAlphaColor(textColor, CShelfConstants.colorConfigAlphaListDesc))
        HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(element?.metadata?.imageUrl, false), mImageView)
        setOnClickListener { view ->
            val consumed = mElementClickListener?.onElementClick(view, element, CShelfTypes.Template.templateFrameList) ?: false
            if (!consumed) {
                // The frame id comes from the wrap model, and the list id, title and link come
                // from the element it wraps.
                mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverList,
                        BIExtData.create()
                                .addExtData(CShelfBIKey.frameId, model?.id)
                                .addExtData(CShelfBIKey.listId, element?.id)
                                .addExtData(CShelfBIKey.list, element?.metadata?.title)
                                .addExtData(CShelfBIKey.url, element?.metadata?.actionValue)
                                .build())
                CShelfActionHelper.dispatchAction(view, element?.metadata)
            }
        }
    }
}
