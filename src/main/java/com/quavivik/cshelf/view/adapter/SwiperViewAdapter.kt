/*
 * Lays out a horizontal row of swiper items, each sized to a fraction of the screen width, and
 * binds each item's title, subtitle, text color and image from its model metadata. The metadata's
 * column value decides the layout for every item: exactly 4.5 selects the bean layout, and any
 * other value selects the dynamic layout. onCreateContentItemViewHolder sets each item view's
 * width first. During binding, updateImageViewSize reads that width to size the dynamic item's
 * image.
 */
package com.quavivik.cshelf.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter

/**
 * alias:    SwiperViewAdapter
 */
open class SwiperViewAdapter<E : BaseElementDataItemMetadata, T : BaseModel<E>>(dataSource: List<T>,
                                                                                val metadata: ElementSwiperBodyModel.Metadata)
    : BaseRecyclerViewAdapter<T>(dataSource) {
    /**
     * 动态数据布局
     */
    protected val VIEW_TYPE_DYNAMIC = 1

    /**
     * 首页糖果bean布局
     */
    protected val VIEW_TYPE_BEAN = 2

    /**
     * Only VIEW_TYPE_DYNAMIC maps to the dynamic layout; any other type, including VIEW_TYPE_BEAN,
     * falls back to the plain swiper item layout.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_DYNAMIC) {
            R.layout.cshelf_view_component_swiper_dynamic_item
        } else {
            R.layout.cshelf_view_component_swiper_item
        }
    }

    /**
     * The result depends only on metadata.column, so every position in one adapter gets the same
     * view type. The check is exact floating-point equality with 4.5.
     */
    override fun getContentItemViewType(position: Int): Int {
        return if (metadata.column == 4.5) {
            VIEW_TYPE_BEAN
        } else {
            VIEW_TYPE_DYNAMIC
        }
    }

    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        val contentItemViewHolder = contentViewHolder as BaseRecyclerViewHolder
        // items comes from BaseRecyclerViewAdapter and is indexed by the content position passed
        // in.
        val model = items[position]
        val viewType = getContentItemViewType(position)
        when (viewType) {
            VIEW_TYPE_BEAN -> {
                // 首页中部的 bean
                contentItemViewHolder.getTextView(R.id.component_swiper_item_title).text = model.metadata.title
                // Text color comes from the model's textColor combined with the bean alpha from
                // CShelfConstants. The dynamic branch uses the same alpha.
                contentItemViewHolder.getTextView(R.id.component_swiper_item_title).setTextColor(
                        getAlphaColor(model.metadata?.textColor, CShelfConstants.colorConfigAlphaBean))
                // 加载首页糖果bean的图片
                val imageUrl = model.metadata.getImageUrl()
                HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(imageUrl, false),
                        contentItemViewHolder.getImageView(R.id.component_swiper_item_image))
            }
            VIEW_TYPE_DYNAMIC -> {
                // 动态数据
                contentItemViewHolder.getTextView(R.id.component_swiper_dynamic_item_title).text = model.metadata.title
                contentItemViewHolder.getTextView(R.id.component_swiper_dynamic_item_desc).text = model.metadata.subtitle
                contentItemViewHolder.getTextView(R.id.component_swiper_dynamic_item_title).setTextColor(
                        getAlphaColor(model.metadata?.textColor, CShelfConstants.colorConfigAlphaBean))

                val itemView = contentItemViewHolder.itemView
                // This call relies on the width that onCreateContentItemViewHolder already set on
                // itemView. Without that width, the image keeps its layout's own size.
                updateImageViewSize(model, itemView, contentItemViewHolder.getImageView(R.id.component_swiper_dynamic_item_image))

                val imageUrl = model.metadata.getImageUrl()
                HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(imageUrl, false),
                        contentItemViewHolder.getImageView(R.id.component_swiper_dynamic_item_image))
            }
        }

    }

    override fun onCreateContentItemViewHolder(parent: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder {
        val contentItemViewHolder = super.onCreateContentItemViewHolder(parent, contentViewType)
        val itemView = contentItemViewHolder.itemView
        val screenWidth = DensityUtils.getScreenSize(parent?.context).x
        // Each item gets an equal share of the screen. For example, a 1080 px screen with column
        // 4.5 gives 1080 / 4.5 = 240 px, and toInt truncates any fraction.
        val params = RecyclerView.LayoutParams((screenWidth * 1F / metadata.column).toInt(), RecyclerView.LayoutParams.MATCH_PARENT);
        itemView.layoutParams = params
        return contentItemViewHolder
    }

    /**
     * 更新View的图片size
     */
    fun updateImageViewSize(item: T, itemView: View, targetImageView: ImageView) {
        val layoutParams = itemView.layoutParams
        // imageScale is the height-to-width ratio for the image. A zero or negative value falls
        // back to 1, giving a square image.
        var scale = item.metadata.imageScale
        if (scale <= 0) {
            scale = 1f
        }
        // For example, a 240 px item with 10 px padding on each side gives an image 220 px wide.
        // With scale 1.5, the height becomes 330 px.
        val width = (layoutParams?.width ?: 0) - itemView.paddingLeft - itemView.paddingRight
        // A missing or non-positive width, such as MATCH_PARENT's negative constant, leaves the
        // image size unchanged.
        if (width > 0) {
            val height = width * scale
            val targetImageViewParams = targetImageView.layoutParams
            targetImageViewParams?.width = width
            targetImageViewParams?.height = height.toInt()
            targetImageView.layoutParams = targetImageViewParams
        }
    }
}
