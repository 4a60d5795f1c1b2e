/*
 * Shows a lesson's sections as single-choice rows, fetched through TaskApi.getTask for the task id
 * in the intent. loadUnits drives the loading view through the request. A usable answer stores the
 * task, fills the list and checks the row whose id matches the incoming section id. Tapping a row
 * passes the stored task and that row's section id to LessonCardActivity and closes this screen,
 * and tapping the loading view repeats the request.
 */
package com.quavivik.hstask.lesson.menu

import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.lesson.card.LessonCardActivity
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView
import com.quavivik.hsview.loading.OnLoadingViewClickListener

/**
 * The units of a lesson (started with the extras "taskid" and "task_section_id"), the current one
 * checked. Picking a unit takes the lesson cards there: the open LessonCardActivity receives the unit
 * through onNewIntent.
 */
class LessonUnitActivity : HSBaseActivity() {

    private var taskId: String? = null
    private var sectionId: String? = null
    /**
     * Set only from an answer with at least one section; until then row taps do nothing and a
     * failure shows the error view.
     */
    private var task: Task? = null

    private lateinit var loadingView: LoadingView
    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_unit)
        taskId = intent.getStringExtra("taskid")
        sectionId = intent.getStringExtra("task_section_id")
        loadingView = findViewById(R.id.lesson_unit_loading_view)
        listView = findViewById(R.id.lesson_unit_list)
        // Single choice lets setItemChecked mark exactly one radio button in the
        // simple_list_item_single_choice rows.
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val current = task
            // getOrNull keeps a position outside the stored sections from throwing, and with no
            // task yet both values are null.
            val section = current?.taskSections?.getOrNull(position)
            if (current != null && section != null) {
                LessonCardActivity.start(this, current, section.id)
                finish()
            }
        }
        // A tap runs the request again, whatever the loading status is.
        loadingView.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus?) {
                loadUnits()
            }
        })
        loadUnits()
    }

    private fun loadUnits() {
        TaskApi.getTask(taskId, true, false, object : HSAPICallback<TaskResult>() {
            override fun onRequestStart() {
                loadingView.setStatus(LoadingStatus.STATUS_LOADING)
            }

            override fun onRequestSuccessFromCache(data: TaskResult, statusCode: Int, fromCache: Boolean) {
                // A screen that is already closing ignores the answer, so none of its views are
                // touched.
                if (isFinishing) {
                    return
                }
                val sections = data.data?.taskSections
                if (sections.isNullOrEmpty()) {
                    loadingView.setStatus(LoadingStatus.STATUS_NO_DATA)
                    return
                }
                task = data.data
                loadingView.setStatus(LoadingStatus.STATUS_SUCCESS)
                listView.adapter = ArrayAdapter(this@LessonUnitActivity,
                        android.R.layout.simple_list_item_single_choice, sections.map { it.title ?: "" })
                // With sectionId "b" and section ids a, b, c, row 1 is checked and scrolled to. An
                // id that is not in the list gives -1 and leaves every row unchecked.
                val current = sections.indexOfFirst { it.id == sectionId }
                if (current >= 0) {
                    listView.setItemChecked(current, true)
                    listView.setSelection(current)
                }
            }

            override fun onRequestFail(data: TaskResult, statusCode: Int): Boolean {
                // Once a task has been shown, a later failure leaves the list on screen rather
                // than replacing it with the error view.
                if (task == null) {
                    loadingView.setStatus(LoadingStatus.STATUS_ERROR)
                }
                return super.onRequestFail(data, statusCode)
            }
        })
    }
}
