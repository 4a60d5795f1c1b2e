/*
 * Renders one playlist row with a title, a duration in minutes and seconds, a green icon once the
 * item's download has completed, and a playing indicator. setupItemData binds the row to an item
 * and sets its colors and indicator. While the view is attached, it is registered for download
 * status callbacks, and onDownloadItemStatusChanged refreshes the icon only when the changed
 * download matches the bound item. setupItemData must run before any download callback arrives,
 * because currentItem is lateinit and reading it earlier throws.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.content.listening.helper.PlayerController
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.view.Indicator.LoadingIndicatorView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PlayListItemView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
    OnHSDownLoadListener
{
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    // UTC keeps the local zone offset from shifting the minutes; hours are not printed, so
    // 3,725,000 ms shows as "02:05".
    internal var simpleDateFormat: SimpleDateFormat =
        SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") };
    private var downloadStatusImageView: ImageView? = null;
    private var titleView: TextView? = null
    private var durView: TextView? = null
    private var loadingIndicatorView: LoadingIndicatorView? = null
    private lateinit var currentItem: PlayListItem
    // Inflates the row layout into this LinearLayout and caches the child views; a missing id
    // leaves that field null, and the safe calls then skip that update.
    init {
        LayoutInflater.from(context).inflate(R.layout.view_play_list_item_view, this)
        downloadStatusImageView = findViewById<ImageView>(R.id.item_download_status);
        titleView = findViewById(R.id.item_title);
        durView = findViewById(R.id.item_duration);
        loadingIndicatorView = findViewById(R.id.item_music_indicator);
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attached instance receives status changes for all downloads;
        // onDownloadItemStatusChanged filters them down to this row.
        HSDownloadHammer.registerListener(this)
    }

    override fun onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow, so the downloader stops calling back
        // into a row once it leaves the window.
        HSDownloadHammer.unRegisterListener(this)
        super.onDetachedFromWindow()
    }

    fun setupItemData(item: PlayListItem, itemInPlay: Boolean) {
        this.currentItem = item
        titleView?.text = item.playItem.getTitle()
        // SimpleDateFormat (in UTC) treats a number as milliseconds, and only minutes and seconds are
        // printed.
        durView?.text = simpleDateFormat.format(item.playItem.getCmsData().duration)

        showDownloadStatus();
        // The playing row uses the theme color and a visible indicator whose animation runs only
        // while PlayerController reports playback. Other rows turn gray, and their indicator is
        // set to INVISIBLE, which keeps its space in the layout.
        if (itemInPlay) {
            titleView?.setTextColor(context.resources.getColor(R.color.theme_color))
            durView?.setTextColor(context.resources.getColor(R.color.theme_color))
            loadingIndicatorView?.visibility = View.VISIBLE
            if (PlayerController.getInstance().isPlaying) {
                loadingIndicatorView?.getAnimator()?.start()
            } else {
                loadingIndicatorView?.getAnimator()?.stop()
            }
        } else {
            titleView?.setTextColor(context.resources.getColor(R.color._333))
            durView?.setTextColor(context.resources.getColor(R.color._999))
            loadingIndicatorView?.visibility = View.INVISIBLE
            loadingIndicatorView?.getAnimator()?.stop()
        }
    }

    private fun showDownloadStatus() {
        // Only a COMPLETED status shows the green icon; a null status or any other status hides
        // it.
        if (null == currentItem.getDownloadStatus() || currentItem.getDownloadStatus() != DownloadItem.DownloadStatus.COMPLETED) {
            downloadStatusImageView?.setImageResource(R.drawable.icon_download_done)
            downloadStatusImageView?.visibility = View.GONE
        } else {
            downloadStatusImageView?.setVisibility(View.VISIBLE)
            downloadStatusImageView?.setImageResource(R.drawable.icon_download_done_green)
        }
    }

    // Progress updates are ignored; the row reflects only status changes.
    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {

    }

    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        val taskId = item.taskId
        // A change applies to this row only when both the task id and the subtask id match the
        // bound item; TextUtils.equals also treats two null ids as equal.
        if (TextUtils.equals(taskId, currentItem.playItem.getTask().getID())) {
            val subtaskId = item.subtaskId
            if (TextUtils.equals(subtaskId, currentItem.playItem.getId())) {
                // Re-applies the download item's own status before refreshing the icon
                item.downloadStatus = item.downloadStatus
                showDownloadStatus()
            }
        }
    }
}
