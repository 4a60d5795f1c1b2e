/*
 * Renders one download entry as a list row and keeps it in step with the download engine. initData
 * stores the item, picks which of two view groups to show and wires the click callbacks. While the
 * item is not COMPLETED, the view registers with HSDownloadHammer. Its progress and status
 * callbacks match incoming items by taskId and subtaskId, then replace the held item and redraw.
 * Registration follows the window: attaching re-registers unfinished items, detaching always
 * unregisters, and reaching COMPLETED unregisters as well.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quavivik.common.util.Logger
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import com.quavivik.hsutils.UnitUtils
import com.quavivik.hsutils.getResString
import com.lordario.andex.view.find
import com.lordario.andex.select

/**
 * download delete
 */
private typealias DownloadDelWithDataClickListener = (Int, DownloadItem) -> Unit

/**
 * download item click
 */
private typealias DownloadItemWithDataClickListener = (Int, DownloadItem) -> Unit

class DownloadingItemView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), OnHSDownLoadListener {

    /**
     * Item currently shown; null until initData, then replaced by each matching callback item.
     */
    var mDownloadItem: DownloadItem? = null
    /**
     * Last speed from a progress callback, truncated from Float and shown with a /S suffix.
     */
    var mDownloadSpeed = 0L
    /**
     * No-op defaults let the click handlers invoke these without null checks; the handlers read
     * the property at click time, so callers may assign them before or after initData.
     */
    var mItemClickListener: DownloadItemWithDataClickListener = { _, _ -> }
    var mDelItemClickListener: DownloadDelWithDataClickListener = { _, _ -> }
    /**
     * Views used only in the DOWNLOADING state; the group from mDownloadOtherStatusLayout on
     * serves every other state, and updateStatusViews keeps exactly one group visible.
     */
    var mDownloadIngStatusLayout: View? = null
    var mTitleView: TextView? = null
    var mSpeedView: TextView? = null
    var mProgressView: ProgressBar? = null
    var mDownloadSizeView: TextView? = null
    var mCloseView: ImageView? = null

    var mDownloadOtherStatusLayout: View? = null
    var mTitleView2: TextView? = null
    var mStatusView: TextView? = null
    var mDownloadSizeView2: TextView? = null

    init {
        // Inflates into this LinearLayout, so the find calls below must run after it.
        View.inflate(context, R.layout.view_downloading_item, this)
        mDownloadIngStatusLayout = find(R.id.download_ing_status_layout)
        mTitleView = find(R.id.download_item_title)
        mSpeedView = find(R.id.download_item_speed)
        mProgressView = find(R.id.download_item_progress)
        mDownloadSizeView = find(R.id.download_item_size)
        mCloseView = find(R.id.download_item_close)

        mDownloadOtherStatusLayout = find(R.id.download_other_status_layout)
        mTitleView2 = find(R.id.download_item_title2)
        mStatusView = find(R.id.download_item_status)
        mDownloadSizeView2 = find(R.id.download_item_size2)
    }

    /**
     * init data
     */
    fun initData(position: Int, data: DownloadItem) {
        this.mDownloadItem = data
        // Status views are set first, and a COMPLETED item unregisters there.
        updateStatusViews()
        renderDownloadingUI()

        // The second group is filled for every status, so it already holds data if a later status
        // callback switches to it.
        mTitleView2?.text = data.title
        mStatusView?.text = getTextByStatus(data.downloadStatus)
        mDownloadSizeView2?.text = UnitUtils.formatFileSize(data.totalSize)
        // position and data are captured in these lambdas, so a reused view needs initData again
        // to rebind them.
        mCloseView?.setOnClickListener {
            mDelItemClickListener.invoke(position, data)
        }
        setOnClickListener {
            mItemClickListener.invoke(position, data)
            if (data.downloadStatus == DownloadItem.DownloadStatus.FAILED) {
            }
        }
        // Registers with HSDownloadHammer, unless completed, so progress and status events reach this view;
        // unbindListener undoes it.
        if (data.downloadStatus != DownloadItem.DownloadStatus.COMPLETED) {
            bindListener()
        }
    }

    private fun renderDownloadingUI() {
        mDownloadItem?.let { item ->
            mTitleView?.text = item.title

            mSpeedView?.text = UnitUtils.formatFileSize(mDownloadSpeed) + "/S"
            // keep the shown size below 99% of the total until the download completes
            val maxSizeZoon = (item.totalSize * 0.99f).toLong()
            // Writes the capped value back into the item. For example, totalSize 1000 gives a cap
            // of 990, so 1000 downloaded renders as 990 against 1000 with progress 99.
            item.downloadedSize = Math.min(maxSizeZoon, item.downloadedSize)
            mDownloadSizeView?.text = (UnitUtils.formatFileSize(item.downloadedSize)
                    + "/"
                    + UnitUtils.formatFileSize(item.totalSize))
            // Integer percent with a zero guard: 1 of 3 bytes gives 100/3 = 33, and a totalSize of
            // 0 or less shows 0.
            mProgressView?.progress = select(item.totalSize > 0, { item.downloadedSize * 100 / item.totalSize }, { 0L }).toInt()
        }
    }

    private fun updateStatusViews() {
        mDownloadItem?.let {
            if (it.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING) {
                mDownloadIngStatusLayout?.visibility = VISIBLE
                mDownloadOtherStatusLayout?.visibility = GONE

            } else {
                mDownloadIngStatusLayout?.visibility = GONE
                mDownloadOtherStatusLayout?.visibility = VISIBLE
                if (it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED) {
                    unbindListener()
                }
            }
            mStatusView?.text = getTextByStatus(it.downloadStatus)
        }
    }

    private fun getTextByStatus(downloadStatus: DownloadItem.DownloadStatus): CharSequence? {
        // Any other status, such as DOWNLOADING or COMPLETED, falls to the empty string.
        when (downloadStatus) {
            DownloadItem.DownloadStatus.PENDING -> return getResString(R.string.download_status_pending)
            DownloadItem.DownloadStatus.PAUSE -> return getResString(R.string.download_status_pause)
            // Parsed as HTML so markup in the failed-status resource is rendered as styled text.
            DownloadItem.DownloadStatus.FAILED -> return Html.fromHtml(getResString(R.string.download_status_failed))
            DownloadItem.DownloadStatus.CANCELED -> return getResString(R.string.download_status_canceled)
            else -> return ""
        }
    }

    /**
     * bind Listener
     */
    fun bindListener() {
        HSDownloadHammer.registerListener(this)
    }

    /**
     * unbind Listener
     */
    fun unbindListener() {
        HSDownloadHammer.unRegisterListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Copied to a local so both checks apply to one snapshot of the mutable property.
        val item = mDownloadItem
        if (item != null && item.downloadStatus != DownloadItem.DownloadStatus.COMPLETED) {
            bindListener()
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters before the superclass detach, whatever the status, so a detached row no
        // longer receives engine callbacks.
        unbindListener()
        super.onDetachedFromWindow()
    }

    /**
     * down loading progress changed
     */
    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
        // Only events for this row's task and subtask are handled; others are ignored.
        if (item.taskId.equals(this.mDownloadItem?.taskId) && item.subtaskId.equals(this.mDownloadItem?.subtaskId)) {
            // Reads the held item's status, not the incoming one's, so progress is drawn only once
            // a status callback has moved this row to DOWNLOADING.
            if (this.mDownloadItem?.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING) {
                this.mDownloadSpeed = downloadSpeed.toLong()
                this.mDownloadItem = item
                renderDownloadingUI()
                Logger.log("")
            }
        }
    }

    /**
     * down loading status changed
     */
    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        if (item.taskId.equals(this.mDownloadItem?.taskId) && item.subtaskId.equals(this.mDownloadItem?.subtaskId)) {
            // The new item drives updateStatusViews, which switches groups and unregisters on
            // COMPLETED.
            this.mDownloadItem = item
            updateStatusViews()
            Logger.log("")

        }
    }
}
