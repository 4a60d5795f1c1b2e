/*
 * Shows the current listening playlist in a popup, highlights the subtask now playing, and lets
 * the user jump to a row or start downloads. initView builds the list, buttons and click handlers.
 * updatePlayList fills the adapter. show registers for play-state events and opens the popup, and
 * dismissing it unregisters them. The adapter's rows and its current play item are shared state:
 * the item-change, play-state and download callbacks all read or update them and then redraw.
 * Adapter and views stay null until initView runs, so updatePlayList and show have no effect on
 * the list before that.
 */
package com.quavivik.hssubtask.listening

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.NetworkUtils
import com.quavivik.content.listening.helper.PlayerController
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl
import com.quavivik.hjaudioplayer.PlayStateDispatcher
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsrecycleview.DividerItemDecoration
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter
import com.quavivik.hsrecycleview.adapter.OnItemClickListener
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.helper.ListeningAudioPlayItemChangeManager
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hssubtask.listening.view.Indicator.LoadingIndicatorView
import com.quavivik.hssubtask.listening.view.PlayListItem
import com.quavivik.hssubtask.listening.view.PlayListItemView
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.BasePopupController
import java.util.ArrayList

/**
 * Acts as listener for three sources: player state, download status and play-item changes, each
 * keeping the same adapter in sync.
 */
class PlayListController(context: Context) : BasePopupController(context), PlayStateDispatcher.PlayStateListener, OnHSDownLoadListener, ListeningAudioPlayItemChangeManager.ListeningAudioPlayItemChangeListener {
    private var playModeView: ImageView? = null
    /**
     * Caller-supplied listener from show, forwarded after this controller's own dismiss cleanup.
     */
    private var dismissListener2: PopupWindow.OnDismissListener? = null
    private var recyclerView: HeaderFooterRecyclerView? = null
    /**
     * Assigned only in show and used as the anchor for the download popup, so reading it before
     * any show call would throw.
     */
    private lateinit var fromLocationView: View
    private var adapter: PlayListAdapter? = null
    private var titleView: TextView? = null
    private var downloadView: ImageView? = null
    /**
     * Created on the first download-button tap and reused afterwards.
     */
    private var itemChangeManager: ListeningDownloadController? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Only used as a tracking parameter on row clicks.
     */
    private var groupId: String? = null

    init {
        // Registered at construction, unlike play-state registration, which follows show and
        // dismiss.
        ListeningAudioPlayItemChangeManager.getInstance().addListener(this)
    }

    override fun initView(): View {
        val popupView = LayoutInflater.from(context).inflate(R.layout.view_play_list_pw, null, false)
        recyclerView = popupView.findViewById<View>(R.id.recycler_view) as HeaderFooterRecyclerView
        layoutManager = LinearLayoutManager(context)
        layoutManager?.let {
            it.orientation = LinearLayoutManager.VERTICAL
            recyclerView?.layoutManager = it
        }
        recyclerView?.addItemDecoration(DividerItemDecoration(context,
                0, 1, context.resources.getColor(R.color.eee)))
        adapter = PlayListAdapter()
        adapter?.itemClickListener = object : OnItemClickListener<PlayListItem> {
            override fun onItemClick(view: View, position: Int, item: PlayListItem) {
                EventTracker.getInstance().start(view.context, ListeningBIKeys.playListItemClick)
                        .addParam("subtaskid", item.playItem.id)
                        .addParam("groupid", getGroupId())
                        .commitEvent()
                // A row that can already play from cache skips every network check and jumps at
                // once.
                val cacheExists = ListeningNetworkHelper.isAudioCanPlay(item.playItem.task.id,
                        item.playItem.id, item.playItem.cmsData.audioUrl)
                if (cacheExists) {
                    // The adapter row index is passed straight to the player as the position to
                    // play.
                    PlayerController.getInstance().seekTo(position)
                } else {
                    // Without any network, an uncached row cannot play, so the tap ends with a
                    // toast.
                    if(!NetworkUtils.isNetworkAvailable(HSBaseApplication.getInstance().applicationContext)){
                        //no network
                        showToast(R.string.play_list_offline)
                        return
                    }
                    // seekTo sits inside the callback, so playback moves only if the helper
                    // invokes it.
                    ListeningNetworkHelper.checkMobileNetworkOptionEnable(item.playItem.task.id,
                            item.playItem.id, item.playItem.cmsData.audioUrl) {
                        PlayerController.getInstance().seekTo(position)
                    }
                }
            }
        }
        recyclerView?.adapter = adapter
        // An empty listener makes the header consume taps so they do not reach views beneath it.
        popupView.findViewById<View>(R.id.play_list_top_view)?.setOnClickListener { }
        popupView.findViewById<View>(R.id.close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissWithAnim()
            }
        })
        titleView = popupView.findViewById<View>(R.id.play_list_title) as TextView
        playModeView = popupView.findViewById<View>(R.id.play_mode_bt) as ImageView
        downloadView = popupView.findViewById<View>(R.id.play_list_download) as ImageView
        playModeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The non-null assertion holds here because this listener is attached to
                // playModeView itself.
                PlayModeHelper.switchPlayMode(playModeView!!, PlayModeHelper.ImageFrom.PLAY_LIST)
            }
        })
        downloadView?.setOnClickListener {
            if (itemChangeManager == null) {
                itemChangeManager = ListeningDownloadController(context)
            }
            // Only rows whose downloadStatus is null are offered for download, and the callback
            // refreshes the button icon afterwards.
            itemChangeManager?.show(fromLocationView, adapter?.items?.filter { it.downloadStatus == null }) { updateDownloadView() }
        }
        // Play-state updates matter only while the popup is visible, so they are dropped on
        // dismiss before the caller is told.
        popOnDismissListener = (object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                PlayStateDispatcher.getInstance().removeListener(this@PlayListController)
                dismissListener2?.onDismiss()

            }
        })
        HSDownloadHammer.registerListener(this)
        return popupView
    }

    protected fun setGroupId(groupId: String?){
        this.groupId = groupId
    }

    protected fun getGroupId(): String? {
        return groupId
    }

    /**
     * Rows are matched to the current play item by the pair of task id and subtask id, never by
     * object identity.
     */
    inner class PlayListAdapter : BaseRecyclerViewAdapter<PlayListItem>() {
        private var currentPlayItem: ListeningSubtaskV2? = null
        /**
         * Sentinel returned when no row matches; callers compare against it through
         * getNotFoundPlayItem.
         */
        private val NOT_FOUND_PLAY_ITEM = -1

        fun setCurrentPlayItem(currentPlayItem: ListeningSubtaskV2) {
            this.currentPlayItem = currentPlayItem
        }

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.view_play_list_item
        }

        /**
         * With no current play item set, isSelected stays false and no row is highlighted.
         */
        override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindContentItemViewHolder(holder, position)
            val view = (holder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder).findView(R.id.play_list_item) as PlayListItemView
            val item = getItemData(position)
            val listeningSubTask = item.playItem
            var isSelected = false
            currentPlayItem?.let {
                isSelected = TextUtils.equals(it.task.id, listeningSubTask.task.id)
                        && TextUtils.equals(it.id, listeningSubTask.id)
            }
            view.setupItemData(item, isSelected)
        }

        /**
         * Linear scan returning the first matching index. With rows (t1,a),(t1,b) and current item
         * (t1,b), it returns 1. It returns -1 for an empty list or no current item.
         */
        fun getPlayItemPosition (): Int {
            currentPlayItem?.let {
                val count = itemCount
                if (count == 0) {
                    return NOT_FOUND_PLAY_ITEM
                }
                for (i in 0 until items.size) {
                    val currentItem = items[i]
                    if (TextUtils.equals(it.task.id, currentItem.playItem.task.id)) {
                        if (TextUtils.equals(it.id, currentItem.playItem.id)) {
                            return i
                        }
                    }
                }
            }
            return NOT_FOUND_PLAY_ITEM
        }

        fun getNotFoundPlayItem() :Int{
            return NOT_FOUND_PLAY_ITEM
        }
    }

    /**
     * The title count comes from dataList directly, so it updates before the rows do.
     */
    fun updatePlayList(dataList: List<ListeningSubtaskV2>, playItem: ListeningSubtaskV2) {
        titleView?.text = context.getString(R.string.play_list_title, dataList.size)
        val playListItems = ArrayList<PlayListItem>()
        // Wraps each subtask in a PlayListItem, keeping input order; downloadStatus starts as
        // whatever PlayListItem sets.
        val run = Runnable {
            for (subtask in dataList) {
                playListItems.add(PlayListItem(subtask))
            }
        }
        // The second runnable reads the list the first one fills, replaces all adapter rows, then
        // marks the playing item and refreshes the download icon.
        TaskExecutor.execute(run, object : Runnable {
            override fun run() {
                // A fresh empty list is set before adding, so rows from an earlier call are
                // discarded, not appended to.
                adapter?.setItems(ArrayList<PlayListItem>())
                adapter?.items?.addAll(playListItems)
                adapter?.setCurrentPlayItem(playItem)
                adapter?.notifyDataSetChanged()
                updateDownloadView()
            }
        })
    }

    /**
     * The button shows as disabled when no row has a null downloadStatus, which includes an empty
     * list. One null-status row is enough for the active icon.
     */
    private fun updateDownloadView() {
        val playItem = adapter?.items?.firstOrNull { it.downloadStatus == null }
        if (playItem == null) {
            downloadView?.setImageResource(R.drawable.download_icon_download_disable)
        } else {
            downloadView?.setImageResource(R.drawable.download_icon_download_grey)
        }
    }

    /**
     * The show event is tracked even when the popup then refuses to open because the list is
     * empty.
     */
    fun show(fromLocationView: View, listener: PopupWindow.OnDismissListener) {

        EventTracker.getInstance().start(fromLocationView.context, ListeningBIKeys.playListShow).commitEvent()
        if (hasPlayList().not()) {
            return
        }
        this.dismissListener2 = listener
        PlayStateDispatcher.getInstance().addListener(this)
        adapter?.let {
            // playModeView is set in initView together with adapter, so it is non-null inside this
            // block.
            PlayModeHelper.showPlayModeIntoView(playModeView!!, PlayModeHelper.ImageFrom.PLAY_LIST)
            val playItemPosition = it.getPlayItemPosition()
            // Scrolling happens only when the playing item is in the list; the popup opens either
            // way.
            if (playItemPosition != it.getNotFoundPlayItem()) {
                it.notifyDataSetChanged()
                scrollPositionToCenter(playItemPosition)
            }
            this.fromLocationView = fromLocationView
            showView(fromLocationView)
        }
    }


    fun hasPlayList(): Boolean {
        return adapter != null && adapter!!.itemCount > 0
    }

    /**
     * @param playItem 当前变化的ListeningSubtaskV2实例
     */
    override fun onListeningAudioPlayItemChange(playItem: ListeningSubtaskV2) {
        // Stores the adapter's own matching instance, not the passed one. If no row matches, the
        // highlighted item stays as it was.
        adapter?.let {
            for (i in 0 until it.itemCount) {
                val item = it.getItemData(i)
                if (TextUtils.equals(playItem.task.id, item.playItem.task.id)
                        && TextUtils.equals(playItem.id, item.playItem.id)) {
                    it.setCurrentPlayItem(item.playItem)
                    it.notifyDataSetChanged()
                    scrollPositionToCenter(i)
                    break
                }
            }
        }
    }

    override fun onPlayStateChanged(playState: IHJAudioPlayerControl.PlayState?) {
        // Events while nothing is loaded, or while caching, leave the list untouched.
        if (PlayerController.getInstance().isCurrentItemLoaded() && playState != IHJAudioPlayerControl.PlayState.CACHING) {
            adapter?.let {
                val position = it.getPlayItemPosition()
                if (position != it.getNotFoundPlayItem()) {
                    // findViewHolderForAdapterPosition gives null when the row is not laid out,
                    // which leads to the full refresh and scroll below.
                    val viewHolder = if (recyclerView != null) recyclerView!!.findViewHolderForAdapterPosition(position) else null
                    val holder = (viewHolder as? BaseRecyclerViewAdapter.BaseRecyclerViewHolder)
                    if (holder == null) {
                        it.notifyDataSetChanged()
                        scrollPositionToCenter(position)
                    } else {
                        // For a visible row only the indicator animation is toggled, avoiding a
                        // full rebind.
                        val indicatorView = holder.findView(R.id.item_music_indicator) as LoadingIndicatorView
                        if (PlayerController.getInstance().isPlaying()) {
                            indicatorView.getAnimator()?.start()
                        } else {
                            indicatorView.getAnimator()?.stop()
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls only when the target row is off screen, by whole item heights from the middle
     * visible row. With rows 0 to 6 visible, centre 3, target 10 and height 60 px, it scrolls 420
     * px down; a target above gives a negative value.
     */
    private fun scrollPositionToCenter(position: Int) {
        // The 300 ms delay lets the layout apply a preceding notifyDataSetChanged before visible
        // positions are read.
        recyclerView?.postDelayed(object : Runnable {
            override fun run() {
                layoutManager?.let {
                    val first = it.findFirstVisibleItemPosition()
                    val last = it.findLastVisibleItemPosition()
                    // Both positions are -1 when nothing is laid out, and then no scroll is
                    // attempted.
                    if (first != -1 && last != -1) {
                        if (first > position || last < position) {
                            val itemHeight = context.resources.getDimensionPixelSize(R.dimen.play_list_item_height)
                            val centerItemPosition = first + (last - first) / 2
                            val scrollY = (position - centerItemPosition) * itemHeight
                            recyclerView?.smoothScrollBy(0, scrollY)
                        }
                    }
                }
            }
        }, 300)
    }

    /**
     * Rows are matched by task id plus subtask id, and only the download status is copied from the
     * item.
     */
    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        adapter?.let {
            for (playListItem in it.items) {
                if (TextUtils.equals(item.taskId, playListItem.playItem.task.id)
                        && TextUtils.equals(item.subtaskId, playListItem.playItem.id)) {
                    // Only the first matching row is updated; the list and download button are
                    // then redrawn.
                    playListItem.downloadStatus = item.downloadStatus
                    it.notifyDataSetChanged()
                    updateDownloadView()
                    break
                }
            }
        }
    }

    /**
     * Progress updates are not shown in this list, so the body is empty.
     */
    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
    }

}
