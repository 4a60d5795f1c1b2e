/*
 * Shows downloaded lessons, one row per DownloadItem, with its title and image; click and
 * long-click go to replaceable callbacks. Each bind also starts a background count of the task's
 * completed downloads, and a second step writes that count into the row. The count view's tag is
 * set to the task id before the count starts, so a late result is ignored once the row has been
 * rebound to another task. Recycled holders are dropped from mHolders.
 */
package com.quavivik.hsdownload.ui

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter
import com.quavivik.hsutils.getResString

/**
 * 已下载课程列表使用的 [RecyclerView.Adapter]
 */
internal class DownloadedLessonAdapter : BaseRecyclerViewAdapter<DownloadItem>() {

    /**
     * item 默认点击事件
     */
    var mItemClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }
    /**
     * item 默认长按点击事件
     */
    var mItemLongClickListener: (Int, DownloadItem) -> Unit = { _, _ -> }

    var mHolders: SparseArray<RecyclerView.ViewHolder> = SparseArray()

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_downloaded_lesson
    }

    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindContentItemViewHolder(contentViewHolder, position)
        val item = getItemData(position)
        val holder = contentViewHolder as BaseRecyclerViewHolder
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so the index
            // follows any moves since binding.
            mItemClickListener(holder.adapterPosition, item)
        }
        holder.itemView.setOnLongClickListener {
            mItemLongClickListener(holder.adapterPosition, item)
            // Returning true consumes the long press.
            true
        }
        holder.getTextView(R.id.lesson_title).text = item.taskTitle
        HJImageLoaderHammer.displayImage(item.taskImageUrl, holder.getImageView(R.id.lesson_image))

        // The first runnable fills this and the second reads it.
        var audioCount = 0

        // 统计该课程下已下载完成的音频数量，再刷新到界面上
        holder.getTextView(R.id.lesson_audio_count).tag = item.taskId
        TaskExecutor.execute(Runnable {
            audioCount = HSDownloadHammer.queryDownloadItemsOfTask(item.taskId).filter {
                it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED
            }.size
        }, Runnable {
            val countView = holder.getTextView(R.id.lesson_audio_count)
            if (countView.tag == item.taskId) {
                countView.text = getResString(R.string.download_lesson_audio_count, audioCount)
            }
        })
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        super.onViewRecycled(holder)
        // indexOfValue returns -1 when the holder is absent, and takeIf then skips the removal.
        mHolders.indexOfValue(holder).takeIf { it >= 0 }?.apply {
            mHolders.removeAt(this)
        }
    }
}
