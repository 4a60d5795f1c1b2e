/*
 * Renders a list of HSTagNode content nodes as rows of the LessonSlideView's RecyclerView.
 * getContentItemViewType maps each node's class to one of five view-type constants,
 * onCreateContentItemViewHolder inflates the matching layout and holder, and
 * onBindContentItemViewHolder fills that holder from the node at the same position. Image and
 * video rows size themselves at bind time from the screen width minus the slide view's paddings
 * and margins, so lessonSlideView must already carry MarginLayoutParams. Each click handler first
 * commits a tracking event, then zooms the image, plays the video or checks for an update.
 */
package com.quavivik.content.slide.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.content.slide.LessonSlideBIKey
import com.quavivik.content.slide.R
import com.quavivik.content.slide.VideoHelper
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsibusiness.update.HSUpdateHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsmark.htmlspanner.HtmlSpanner
import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSImage
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hsmark.model.HSText
import com.quavivik.hsmark.model.HSUnsupportedNode
import com.quavivik.hsmark.model.HSVideo
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.ImageUrlUtils
import com.quavivik.hsview.date.DateUtils
import com.quavivik.hsview.zoom.ZoomImageActivity
import com.lordario.andex.view.find

/**
 * LessonSlide的Adapter
 */
class LessonSlideAdapter(val lessonSlideView: LessonSlideView) : HeaderFooterRecyclerViewAdapter<HSTagNode>() {
    /**
     * View-type constants returned by getContentItemViewType and switched on in
     * onCreateContentItemViewHolder; any node class not matched there maps to
     * VIEW_TYPE_UNSUPPORTED.
     */
    companion object {
        // 文本
        val VIEW_TYPE_TEXT = 0
        // 图片
        val VIEW_TYPE_IMAGE = 1
        // 音频
        val VIEW_TYPE_AUDIO = 2
        // 视频
        val VIEW_TYPE_VIDEO = 3
        //不支持的
        val VIEW_TYPE_UNSUPPORTED = 4
    }

    /**
     * Both when blocks must stay in step so each layout gets the holder that expects it; any other
     * viewType, including the -1 returned for an empty list, gets the unsupported layout and
     * holder.
     */
    override fun onCreateContentItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        val itemView = LayoutInflater.from(parent?.context).inflate(
                when (viewType) {
                    VIEW_TYPE_TEXT -> R.layout.view_lesson_slide_item_text
                    VIEW_TYPE_IMAGE -> R.layout.view_lesson_slide_item_image
                    VIEW_TYPE_AUDIO -> R.layout.view_lesson_slide_item_audio
                    VIEW_TYPE_VIDEO -> R.layout.view_lesson_slide_item_video
                    else -> R.layout.view_lesson_slide_item_unsupported
                }, parent, false)
        return when (viewType) {
            VIEW_TYPE_TEXT -> TextItemHolder(itemView)
            VIEW_TYPE_IMAGE -> ImageItemHolder(itemView)
            VIEW_TYPE_AUDIO -> AudioItemHolder(itemView)
            VIEW_TYPE_VIDEO -> VideoItemHolder(itemView)
            else -> UnsupportedItemHolder(itemView)
        }
    }

    /**
     * Nothing is bound when the holder is null or items is empty, and each branch also checks the
     * node class, so a holder paired with another node type keeps whatever it showed before.
     */
    override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder != null && !CollectionUtils.isEmpty(items)) {
            val model = items[position]
            if (holder is TextItemHolder) {
                if (model is HSText) {
                    // A new HtmlSpanner is made on every bind and given the screen density, so
                    // sizes in the HTML scale with the device.
                    val htmlSpanner = HtmlSpanner()
                    htmlSpanner.setDensity(holder.itemView.context.resources.displayMetrics.density)
                    holder.textView?.text = htmlSpanner.toSpanned(model.text)
                }
            } else if (holder is ImageItemHolder) {
                if (model is HSImage && model.src != null) {
                    var layoutParams = holder.imageView?.layoutParams
                    val screenWidth = DensityUtils.getScreenSize(holder.itemView.context).x
                    val pictureWidth = model.width as Int
                    val pictureHeight = model.height as Int
                    val marginLayoutParams = lessonSlideView.layoutParams as ViewGroup.MarginLayoutParams
                    // Both paddings go into marginLeft, and marginRight adds the right margin, so
                    // realWidth is the screen width minus both paddings and both margins: screen
                    // 1080, paddings 20 and 20, margins 16 and 16 give 56, then 72, then 1008.
                    val marginLeft = lessonSlideView.paddingLeft + lessonSlideView.paddingRight + marginLayoutParams.leftMargin
                    val marginRight = marginLeft + marginLayoutParams.rightMargin
                    val realWidth = screenWidth - marginRight
                    if (pictureWidth > 0 && pictureHeight > 0) {
                        // Height keeps the picture's aspect ratio with integer division: 800x600
                        // at realWidth 1008 gives 1008 * 600 / 800 = 756; with a zero or negative
                        // size the layout's own size is kept.
                        layoutParams?.height = realWidth * pictureHeight / pictureWidth
                        layoutParams?.width = realWidth
                    }
                    holder.imageView?.layoutParams = layoutParams
                    // The image URL is requested at realWidth, the same width the view was just
                    // given.
                    HJImageLoaderHammer.displayImage(ImageUrlUtils.withWidth(model.src!!, realWidth, true), holder.imageView)
                    //图片点击
                    holder.imageView?.setOnClickListener {
                        EventTracker.INSTANCE.start(it.context, LessonSlideBIKey.SLIDE_ZOOM_PICTURE).commitEvent()
                        //具体查看大图
                        ZoomImageActivity.start(holder.imageView?.context, model.src, false)
                    }
                }
            } else if (holder is AudioItemHolder) {
                if (model is HSAudio) {
                    // The audio row is bound as an offline, disabled item whose local path is the
                    // node's url.
                    val itemModel = AudioItemModel()
                    itemModel.setOnline(false)
                    itemModel.setLocalPath(model.url)
                    itemModel.setDuration(model.duration as Int)
                    itemModel.setEnabled(false)

                    holder.audioView?.bindItem(itemModel)
                }
            } else if (holder is VideoItemHolder) {
                if (model is HSVideo) {
                    val lp = holder.itemView?.layoutParams
                    val screenWidth = DensityUtils.getScreenSize(holder.itemView.context).x
                    val marginLayoutParams = lessonSlideView.layoutParams as ViewGroup.MarginLayoutParams
                    val marginLeft = lessonSlideView.paddingLeft + lessonSlideView.paddingRight + marginLayoutParams.leftMargin
                    val marginRight = marginLeft + marginLayoutParams.rightMargin
                    val realWidth = screenWidth - marginRight
                    // Height is 0.5625 (9/16) of the width, a 16:9 frame: realWidth 1008 gives
                    // 567.
                    lp?.height = (realWidth * 0.5625f).toInt()
                    lp?.width = realWidth
                    holder.itemView?.layoutParams = lp
                    HJImageLoaderHammer.displayImage(ImageUrlUtils.getUrl(model.thumb!!, true), holder.imageView)
                    // A missing duration is formatted as 0.
                    holder.durationTextView?.text = DateUtils.formatUtc(model.duration?.toLong() ?: 0, "mm:ss")

                    holder.playView?.setOnClickListener {
                        EventTracker.INSTANCE.start(it.context, LessonSlideBIKey.SLIDE_VIDEO).commitEvent()
                        //播放video
                        VideoHelper.startVideo(it.context, model.src)
                    }
                }
            } else if (holder is UnsupportedItemHolder) {
                if (model is HSUnsupportedNode) {
                    // Only the update button is wired; the row shows no node content.
                    holder.updateButton?.setOnClickListener {
                        EventTracker.INSTANCE.start(it.context, LessonSlideBIKey.SLIDE_UPDATE).commitEvent()
                        //update
                        HSUpdateHammer.checkVersion(it.context)
                    }
                }
            }

        }
    }

    /**
     * Returns -1 when items is empty, which onCreateContentItemViewHolder treats as unsupported.
     */
    override fun getContentItemViewType(position: Int): Int {
        if (CollectionUtils.isEmpty(items)) return -1
        return when (items[position]) {
            is HSText -> VIEW_TYPE_TEXT
            is HSImage -> VIEW_TYPE_IMAGE
            is HSAudio -> VIEW_TYPE_AUDIO
            is HSVideo -> VIEW_TYPE_VIDEO
            else -> VIEW_TYPE_UNSUPPORTED
        }
    }

    class TextItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The text layout's root view is the TextView itself; if it is not, textView is null and
         * binding skips the text.
         */
        var textView: TextView? = itemView as? TextView
    }

    class ImageItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The image view is found by id inside the inflated image layout.
         */
        var imageView: ImageView? = itemView?.find(R.id.lesson_slide_view_item_iv) as ImageView
    }

    class AudioItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The audio layout's root view is the LessonSlideAudio itself; otherwise audioView is null
         * and the bind does nothing.
         */
        var audioView: LessonSlideAudio? = itemView as? LessonSlideAudio
    }

    class VideoItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * Thumbnail, play button and duration label are found by id in the video layout; only the
         * play button takes clicks.
         */
        var imageView: ImageView? = itemView?.find(R.id.lesson_slide_view_item_video_image) as ImageView
        var playView: ImageView? = itemView?.find(R.id.lesson_slide_view_item_video_play) as ImageView
        var durationTextView: TextView? = itemView?.find(R.id.lesson_slide_view_item_video_duration) as TextView
    }

    class UnsupportedItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        /**
         * The update button is found by id in the unsupported layout.
         */
        var updateButton: Button? = itemView?.find(R.id.lesson_slide_view_item_update) as Button?
    }
}
