/*
 * Lists the lessons that have completed downloads, without a presenter. onViewCreated wires the
 * RecyclerView and adapter, registers for delete events and loads. load queries the tasks in one
 * Runnable and shows them in a second. A long press confirms and then deletes the lesson's
 * downloads; the list reloads when a TYPE_DELETE event arrives, not as part of the delete itself.
 */
package com.quavivik.hsdownload.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsdownload.R
import com.quavivik.hsdownload.item.DownloadEventKey
import com.quavivik.hsdownload.item.OnDownloadItemDeleteListener
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsutils.getResString
import com.quavivik.hsview.dialog.CommonListDialog
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView

/**
 * The lessons that have completed downloads, one row each; a row opens the lesson's downloads, a
 * long press deletes all of them.
 */
class DownloadedLessonFragment : Fragment(), OnDownloadItemDeleteListener {

    private var mAdapter: DownloadedLessonAdapter? = null
    private var mLoadingView: LoadingView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_downloading_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This page reuses the downloading screen's layout but has no manage mode, so its manage
        // bar is hidden.
        view.findViewById<View>(R.id.download_manager_layout)!!.visibility = View.GONE
        mLoadingView = view.findViewById(R.id.loading_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        mAdapter = DownloadedLessonAdapter()
        mAdapter?.mItemClickListener = { _, item ->
            DownloadTaskActivity.start(activity!!, item.taskId, item.taskTitle)
        }
        mAdapter?.mItemLongClickListener = { _, item -> confirmDelete(item) }
        recyclerView.adapter = mAdapter
        // Registered here and unregistered in onDestroyView, so the subscription lasts exactly as
        // long as the view.
        HSEventBusHammer.register(DownloadEventKey.TYPE_DELETE, this)
        load()
    }

    override fun onDestroyView() {
        HSEventBusHammer.unregister(DownloadEventKey.TYPE_DELETE, this)
        super.onDestroyView()
    }

    private fun load() {
        // Written by the first Runnable and read by the second, so the second must run after the
        // first.
        var tasks: List<DownloadItem> = emptyList()
        TaskExecutor.execute(
                Runnable { tasks = HSDownloadHammer.queryDownloadTasks() },
                Runnable {
                    mAdapter?.setItems(tasks)
                    mAdapter?.notifyDataSetChanged()
                    // When there are no tasks, the no-data message shows instead of an empty list.
                    if (tasks.isEmpty()) {
                        mLoadingView?.setStatus(LoadingStatus.STATUS_NO_DATA, getResString(R.string.download_no_downloaded))
                    } else {
                        mLoadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
                    }
                }
        )
    }

    private fun confirmDelete(item: DownloadItem) {
        // A detached fragment has no activity, so no dialog is shown.
        val context = activity ?: return
        // The dialog holds a single entry, so the click listener does not check which row was
        // tapped. The deletion and ClearDownloadRecordsRunnable are handed to TaskExecutor.
        CommonListDialog.show(context, mutableListOf(context.resources.getString(R.string.download_long_press_delete)),
                AdapterView.OnItemClickListener { _, _, _, _ ->
                    TaskExecutor.execute(Runnable { HSDownloadHammer.deleteDownloadItemsOfTask(item.taskId) }, ClearDownloadRecordsRunnable)
                })
    }

    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {
        // Only delete events trigger a reload; action and params are not read.
        if (name == DownloadEventKey.TYPE_DELETE) {
            load()
        }
    }
}
