/*
 * Shows a download icon for one listening subtask and starts its download on click. setCurrentInfo
 * stores the subtask, resets the icon, and queries its existing download item through
 * TaskExecutor; the follow-up runnable maps the found status to an icon and re-enables clicks.
 * Clicks branch on the cached downloadStatus: no item, CANCELED or FAILED enqueue a download,
 * while the other handled states only show a toast. The view registers with HSDownloadHammer at
 * construction, so status callbacks whose task and subtask ids match update the cached status and
 * the icon.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.ListeningAudioPlayItemHelper
import com.quavivik.hssubtask.listening.ListeningBIKeys
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hsutils.showToast

/**
 * ImageView形式的下载按钮实现
 *
 */
class DownloadActionImageView(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(
    context,
    attrs,
    defStyleAttr
), OnHSDownLoadListener {

    /**
     * Last known status of the bound subtask's download; null means no item was found or the query
     * has not finished, and the click handler treats it as not downloaded.
     */
    private var downloadStatus: DownloadItem.DownloadStatus? = null
    /**
     * Subtask the view is bound to; addToDownload does nothing while this is null.
     */
    private var mCurrentPlayItemInfo: ListeningSubtaskV2? = null

    /**
     * Two-argument constructor used for XML inflation, delegating with defStyleAttr 0.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The view starts unclickable with the plain download icon; clicks are enabled only after
     * setCurrentInfo's status query completes.
     */
    init {
        setImageResource(R.drawable.download_icon_download_grey)
        isClickable = false

        // For example, FAILED enqueues the download again, while PAUSE only shows the in-progress
        // toast; any other status value does nothing.
        setOnClickListener {
            isClickable = false
            if (downloadStatus == null) {
                addToDownload()
            } else {
                when (downloadStatus) {
                    DownloadItem.DownloadStatus.COMPLETED -> showToast(R.string.download_toast_downloaded)
                    DownloadItem.DownloadStatus.PENDING,
                    DownloadItem.DownloadStatus.DOWNLOADING,
                    DownloadItem.DownloadStatus.PAUSE -> showToast(R.string.download_toast_downloading)
                    DownloadItem.DownloadStatus.CANCELED,
                    DownloadItem.DownloadStatus.FAILED -> addToDownload()

                    else -> {
                    }
                }
            }
            isClickable = true
        }

        // Registering here means onDownloadItemStatusChanged receives every item's updates, so
        // that method must filter them by id.
        HSDownloadHammer.registerListener(this)
    }

    /**
     * 设置必要信息，使该view在计算之前不可点击同时可以接收到回调后可以更新UI
     */
    fun setCurrentInfo(playItem: ListeningSubtaskV2?) {
        // Clicks are disabled before the query so they cannot act on the previous subtask's
        // status; with a null playItem the view stays disabled and keeps the old subtask.
        this.isClickable = false
        this.showUnDownload()
        if (playItem != null) {
            this.mCurrentPlayItemInfo = playItem
            //在异步线程中检测当前DownloadItem
            TaskExecutor.execute(Runnable {
                // The lookup uses the task id plus the subtask id; a missing item gives a null
                // status, which is shown as not downloaded.
                val item =HSDownloadHammer.queryDownloadItem(mCurrentPlayItemInfo?.task?.getID(), mCurrentPlayItemInfo?.id)
                downloadStatus = item?.downloadStatus
            }, Runnable {
                updateView()
                this@DownloadActionImageView.isClickable = true
            })
        }
    }


    /**
     * COMPLETED shows the done icon, PENDING, DOWNLOADING and PAUSE show the downloading icon, and
     * null, CANCELED and FAILED show the plain download icon.
     */
    private fun updateView() {
        if (downloadStatus == null) {
            showUnDownload()
        } else {
            when (downloadStatus) {
                DownloadItem.DownloadStatus.COMPLETED -> showDownloaded()
                DownloadItem.DownloadStatus.PENDING,
                DownloadItem.DownloadStatus.DOWNLOADING,
                DownloadItem.DownloadStatus.PAUSE -> showDownloading()
                DownloadItem.DownloadStatus.CANCELED,
                DownloadItem.DownloadStatus.FAILED -> showUnDownload()

                else -> {
                }
            }
        }
    }

    private fun showDownloaded() {
        setImageResource(R.drawable.download_icon_download_done_grey)
    }

    /**
     * Uses the same drawable as showUnDownload, so in-progress and not-downloaded states look
     * alike.
     */
    private fun showDownloading() {
        setImageResource(R.drawable.download_icon_download_grey)
    }

    private fun showUnDownload() {
        setImageResource(R.drawable.download_icon_download_grey)
    }


    //region download
    private class AddDownloadTask(private val playItem: ListeningSubtaskV2) : Runnable {

        /**
         * Builds the download item from the subtask and hands it to HSDownloadHammer;
         * addToDownload runs it through TaskExecutor.
         */
        override fun run() {
            HSDownloadHammer.addDownloadItem(
                ListeningAudioPlayItemHelper.buildDownloadItem(
                    playItem
                )
            )
        }

    }

    /**
     * Commits a tracking event with the subtask id and enqueues the item. The follow-up runnable
     * then shows a success toast and sets the cached status to PENDING, so later clicks show the
     * in-progress toast instead of enqueueing again.
     */
    private fun addToDownload() {
        mCurrentPlayItemInfo?.let {
            var event = EventTracker.getInstance().start(context, ListeningBIKeys.addDownloadEvent())
            event.addParam("subtaskid", mCurrentPlayItemInfo?.id).commitEvent()
            TaskExecutor.execute(AddDownloadTask(it), Runnable {
                showToast(R.string.download_toast_add_download_success)
                downloadStatus = DownloadItem.DownloadStatus.PENDING
                showDownloading()
            })
        }
    }
    //endregion

    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {

    }

    /**
     * 回调，先判断是否为当前任务，再刷新UI
     */
    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        // A callback counts only when both the task id and the subtask id match the bound subtask;
        // with no subtask bound, only items whose ids are both null would match.
        var isSameItem = false
        if (TextUtils.equals(item.taskId, mCurrentPlayItemInfo?.task?.getID())) {
            if (TextUtils.equals(item.subtaskId, mCurrentPlayItemInfo?.id)) {
                isSameItem = true
            }
        }

        if (!isSameItem) {
            return
        }

        downloadStatus = item.downloadStatus
        updateView()
    }
}
