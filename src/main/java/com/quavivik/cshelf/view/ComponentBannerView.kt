/*
 * Puts a ViewPager over the whole frame and feeds it a recycling adapter that reads mItems.
 * updateCarouselModel swaps in the carousel's picture items, refreshes the pager and restarts auto
 * play. Auto play is a Runnable on a main-looper Handler: it moves one page on and posts itself
 * again while mAutoPlay is set and there are at least two items. Detaching from the window stops
 * it.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.data.extensions.dataBodyBaseImageItems
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.cshelf.view.viewpager.RecyclingPagerAdapter
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer

/**
 * The banner frame: its pictures in a pager, half as high as wide, turning to the next one every
 * few seconds while auto play runs (CShelfView starts and stops it as the page shows and hides).
 * A tap goes to the click listener first; unless it takes the tap, the banner reports it and runs
 * the picture's action.
 */
class ComponentBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var mCShelfBIEventListener: CShelfBIEventListener? = null

    var mElementClickListener: ElementClickListener? = null

    private val mViewPager = ViewPager(context)
    /**
     * The adapter's only source: its count and positions come from this list, which is replaced as
     * a whole in updateCarouselModel.
     */
    private var mItems: List<BaseElementImageModel<BaseElementDataItemMetadata>> = emptyList()
    private var mModel: FrameCarouselModel? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var mAutoPlay = false

    private val mNextPage = object : Runnable {
        override fun run() {
            // With 0 or 1 items the runnable does not post itself again, so turning stops until
            // startAutoPlay is called.
            if (mAutoPlay && mItems.size > 1) {
                // Wraps to the first picture after the last: with 3 items, page 2 gives (2 + 1) %
                // 3 = 0.
                mViewPager.currentItem = (mViewPager.currentItem + 1) % mItems.size
                mHandler.postDelayed(this, AUTO_PLAY_INTERVAL)
            }
        }
    }

    private val mAdapter = object : RecyclingPagerAdapter() {
        override fun getCount(): Int = mItems.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled ImageView is reused as is; only a new one needs CENTER_CROP, and every
            // view here is made this way.
            val imageView = (convertView as? ImageView) ?: ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val item = mItems[position]
            HJImageLoaderHammer.displayImage(ImageHelper.smallImageUrlFormat(item.metadata?.imageUrl, false), imageView)
            // The listener is set again on every bind, so a recycled view reports its current
            // position and item, not those it was first made for.
            imageView.setOnClickListener { onItemClick(it, position, item) }
            return imageView
        }
    }

    init {
        addView(mViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mViewPager.adapter = mAdapter
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec from the parent is ignored: a width of 1080 px always gives an exact
        // height of 540 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY))
    }

    fun updateCarouselModel(model: FrameCarouselModel?) {
        mModel = model
        mItems = model?.dataBodyBaseImageItems<FrameCarouselModel>() ?: emptyList()
        mAdapter.notifyDataSetChanged()
        startAutoPlay()
    }

    fun startAutoPlay() {
        // Removing before posting keeps at most one pending turn, so repeated calls from updates
        // and page shows do not make the pictures turn faster.
        mHandler.removeCallbacks(mNextPage)
        mAutoPlay = true
        mHandler.postDelayed(mNextPage, AUTO_PLAY_INTERVAL)
    }

    fun stopAutoPlay() {
        mAutoPlay = false
        mHandler.removeCallbacks(mNextPage)
    }

    override fun onDetachedFromWindow() {
        stopAutoPlay()
        super.onDetachedFromWindow()
    }

    private fun onItemClick(view: View, position: Int, item: BaseElementImageModel<BaseElementDataItemMetadata>) {
        // With no listener set, the tap counts as not taken.
        val consumed = mElementClickListener?.onElementClick(view, item, CShelfTypes.Template.templateElementBanner) ?: false
        if (!consumed) {
            // index is the 0-based page position as text.
            mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverBanner,
                    BIExtData.create()
                            .addExtData(CShelfBIKey.frameId, mModel?.id)
                            .addExtData(CShelfBIKey.itemId, item.id)
                            .addExtData(CShelfBIKey.url, item.metadata?.actionValue)
                            .addExtData(CShelfBIKey.index, position.toString())
                            .build())
            CShelfActionHelper.dispatchAction(view, item.metadata)
        }
    }

    companion object {
        private const val AUTO_PLAY_INTERVAL = 4000L
    }
}
