/*
 * Stacks a ComponentHeaderView above a RecyclerView that scrolls sideways. The listener setters
 * pass each value on to the header, so the header and the rows report to the same listeners.
 * updateComponentModel takes the frame's header and body through dataHeader and dataBody and hides
 * the header when it is missing. On each call it builds a new SwiperViewAdapter over the body's
 * items and adds click handling to every bound row.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.data.extensions.dataBody
import com.quavivik.cshelf.data.extensions.dataHeader
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.view.adapter.SwiperViewAdapter
import com.quavivik.cshelf.view.listener.ElementClickListener

/**
 * The swiper frame: its header, then its body's elements in one row that scrolls sideways, sized
 * by the body's column count (SwiperViewAdapter).
 */
class ComponentSwiperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The value goes to the header too; the initial null is stored without running the setter, so
     * mHeaderView need not exist yet.
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            field = value
            mHeaderView.mCShelfBIEventListener = value
        }

    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            mHeaderView.mElementClickListener = value
        }

    private val mHeaderView = ComponentHeaderView(context)
    private val mRecyclerView = RecyclerView(context)

    init {
        orientation = VERTICAL
        addView(mHeaderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(mRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    @Suppress("UNCHECKED_CAST")
    fun updateComponentModel(model: FrameSwiperModel?) {
        // A null model returns early and leaves what was shown before.
        if (model == null) {
            return
        }
        val header = model.dataHeader<FrameSwiperModel>()
        // A header with no metadata is hidden as well, because setupData needs it.
        if (header == null || header.metadata == null) {
            mHeaderView.visibility = View.GONE
        } else {
            mHeaderView.visibility = View.VISIBLE
            mHeaderView.setupData(model, header, model.metadata)
        }
        // A body of another type gives null here: no items and default body metadata, so the row
        // shows empty.
        val body = model.dataBody<FrameSwiperModel>() as? ElementSwiperBodyModel
        // The as? cast checks only that data is a List; the element type is not checked.
        val items = (body?.data as? List<BaseModel<BaseElementDataItemMetadata>>) ?: emptyList()
        // SwiperViewAdapter binds without the base adapter's click hook, so each bound row gets its
        // click here.
        val adapter = object : SwiperViewAdapter<BaseElementDataItemMetadata, BaseModel<BaseElementDataItemMetadata>>(
                items, body?.metadata ?: ElementSwiperBodyModel.Metadata()) {
            override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
                super.onBindContentItemViewHolder(contentViewHolder, position)
                // The item is read at bind time, so a recycled holder clicks through to the item
                // it now shows.
                val item = getItemData(position)
                contentViewHolder.itemView.setOnClickListener { view -> onItemClick(model, view, position, item) }
            }
        }
        // Each update sets a new adapter, dropping the old one with its items.
        mRecyclerView.adapter = adapter
    }

    private fun onItemClick(model: FrameSwiperModel, view: View, position: Int, item: BaseModel<BaseElementDataItemMetadata>) {
        val consumed = mElementClickListener?.onElementClick(view, item, CShelfTypes.Template.templateFrameSwiper) ?: false
        if (!consumed) {
            // The frame id comes from the swiper model and the slide id, title and link from the
            // item; index is the 0-based row position.
            mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverSlide,
                    BIExtData.create()
                            .addExtData(CShelfBIKey.frameId, model.id)
                            .addExtData(CShelfBIKey.slideId, item.id)
                            .addExtData(CShelfBIKey.slide, item.metadata?.title)
                            .addExtData(CShelfBIKey.url, item.metadata?.actionValue)
                            .addExtData(CShelfBIKey.index, position.toString())
                            .build())
            CShelfActionHelper.dispatchAction(view, item.metadata)
        }
    }
}
