/*
 * Binds Task rows for a list and marks rows whose update date differs from a stored history of
 * dates per task id. loadHistoryAsync fills that history on a background thread. While it runs,
 * tasks passed to updateTaskLastUpdateTime are queued and replayed after the load, so their dates
 * win over the loaded ones. bindView asks isUpdate about each row, and isUpdate may rewrite the
 * task's date.
 */
package com.quavivik.normandy.app.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsutils.ColorUtils
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.HJTimeUtils
import com.quavivik.hsutils.ImageUrlUtils
import com.quavivik.hsutils.ViewUtils
import com.quavivik.hsview.RoundProgressBar
import com.quavivik.normandy.R
import java.util.HashMap

class HomeTaskAdapter(context: Context, list: List<Task>) : BaseListAdapter<Task>(context, list) {
    /**
     * These defaults do nothing; callers assign their own lambdas, which bindView wires to each
     * row.
     */
    var mOnItemClickListener = { position: Int, task: Task -> Unit }
    var mOnLongClickListener = { position: Int, task: Task -> Unit }

    private var loadingHistory = false
    /**
     * Maps a task id to its last update date string; while it is empty, no row shows the update
     * marker.
     */
    private val lastUpdateTimes = hashMapOf<String, String>()
    private val tasksOpenedWhileLoading = mutableListOf<Task>()

    override fun createView(inflater: LayoutInflater?, group: ViewGroup?): View {
        return inflater!!.inflate(R.layout.item_home_task, group, false)
    }

    override fun bindView(view: View, task: Task, position: Int, group: ViewGroup) {
        // Listeners are set on every bind so each one captures this row's position and task.
        view.setOnClickListener { mOnItemClickListener(position, task) }
        view.setOnLongClickListener { mOnLongClickListener(position, task); true }
        val titleView = ViewUtils.findView(view, R.id.home_item_title) as TextView
        titleView.text = task.title
        val progressBar: RoundProgressBar = ViewUtils.findView(view, R.id.home_item_progress) as RoundProgressBar
        progressBar.roundColor = ColorUtils.parseColor("#f8f8f8")
        // Progress is a fraction and toInt truncates, so 0.995 gives 99 and still shows "99%";
        // only 1.0 and above reads Done.
        if ((task.progress * 100).toInt() < 100) {
            progressBar.roundProgressColor = context.resources.getColor(R.color.theme_color)
            ViewUtils.findTextView(view, R.id.home_item_progress_text).text = "${(task.progress * 100).toInt()}%"
        } else {
            progressBar.roundProgressColor = context.resources.getColor(R.color.e3e3e3)
            ViewUtils.findTextView(view, R.id.home_item_progress_text).text = "Done"
        }
        progressBar.roundWidth = DensityUtils.dp2px(context, 2f).toFloat()
        progressBar.arcWidth = DensityUtils.dp2px(context, 2f).toFloat()
        progressBar.progress = (task.progress * 100).toInt()
        val typeView = ViewUtils.findView(view, R.id.home_item_title_type) as TextView
        val levelView = ViewUtils.findView(view, R.id.home_item_title_level) as TextView
        val langView = ViewUtils.findView(view, R.id.home_item_title_lang) as TextView
        val iconView = ViewUtils.findView(view, R.id.home_item_title_type_icon) as ImageView
        if (task.type != null && !TextUtils.isEmpty(task.type.icon)) {
            HJImageLoaderHammer.instance.displayImage(task.type.icon, iconView)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }
        typeView.text = task.type?.title ?: ""
        if (task.level != null) {
            levelView.text = task.level.title
        } else {
            levelView.text = ""
        }
        langView.text = if (task.language == null) "" else task.language.name

        HJImageLoaderHammer.instance.displayImage(ImageUrlUtils.resolve(task.imageUrl),
                ViewUtils.findView(view, R.id.home_item_alum) as ImageView)
        // The divider is hidden only on the last row.
        ViewUtils.findView(view, R.id.line).visibility = if (position == count - 1) View.GONE else View.VISIBLE
        ViewUtils.findView(view, R.id.home_item_update).visibility = if (isUpdate(task)) View.VISIBLE else View.INVISIBLE

        val planView = ViewUtils.findTextView(view, R.id.home_item_plan)
        planView.visibility = View.GONE
    }

    fun loadHistoryAsync() {
        // A second call during a load is ignored rather than starting another load.
        if (loadingHistory) {
            return
        }
        loadingHistory = true
        // The map is cleared up front, so rows show no marker until the result arrives.
        lastUpdateTimes.clear()
        TaskExecutor.execute(object : TaskExecutor.Task<String, HashMap<String, String>>(null) {

            override fun onDoInBackground(key: String?): java.util.HashMap<String, String> {
                return TaskHelper.loadLastUpdateTimes()
            }

            override fun onPostExecuteForeground(map: java.util.HashMap<String, String>) {
                loadingHistory = false
                updateLastUpdateTimes(map)
                // Replaying after the loaded map is in place lets each opened task's date override
                // its history entry.
                tasksOpenedWhileLoading.forEach { updateTaskLastUpdateTime(it) }
                tasksOpenedWhileLoading.clear()
            }
        })
    }

    fun updateLastUpdateTimes(hashMap: HashMap<String, String>) {
        lastUpdateTimes.clear()
        lastUpdateTimes.putAll(hashMap)
        notifyDataSetChanged()
    }

    /**
     * While a load runs, the task is queued but also handled now. If its date is newer than the
     * stored one, it is saved in the background; then its date is stored and the rows refresh.
     */
    fun updateTaskLastUpdateTime(task: Task) {
        if (loadingHistory) {
            tasksOpenedWhileLoading.add(task)
        }
        if (lastUpdateTimes.containsKey(task.id)) {
            val historyTime = HJTimeUtils.getTimesToLong(lastUpdateTimes[task.id])
            val newDownloadTime = HJTimeUtils.getTimesToLong(task.lastUpdateDate)
            if (historyTime < newDownloadTime) {
                TaskExecutor.execute(UpdateTimeTask(task))
            }
        }
        // Storing the task's own date makes the string comparison in isUpdate equal, so the marker
        // clears.
        lastUpdateTimes.put(task.id, task.lastUpdateDate)
        notifyDataSetChanged()
    }

    /**
     * If the history date is later than the task's date, it is copied onto the task, so the
     * strings match and the result is false. A history date that is earlier, or the same time
     * written as a different string, gives true.
     */
    private fun isUpdate(task: Task?): Boolean {
        if (task == null || lastUpdateTimes.size == 0) {
            return false
        }
        if (lastUpdateTimes.containsKey(task.getID())) {
            val historyUpdateTime = lastUpdateTimes.get(task.id)
            val historyTime = HJTimeUtils.getTimesToLong(historyUpdateTime)
            val newDownloadTime = HJTimeUtils.getTimesToLong(task.lastUpdateDate)
            if (historyTime > newDownloadTime) {
                task.lastUpdateDate = historyUpdateTime
            }
        }
        return lastUpdateTimes.containsKey(task.id)
                && !TextUtils.equals(lastUpdateTimes.get(task.id), task.lastUpdateDate)
    }
}
