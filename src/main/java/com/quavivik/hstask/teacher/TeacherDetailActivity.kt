/*
 * Shows a teacher's profile as list headers above a paged list of that teacher's tasks. The
 * teacher id arrives in the "teacherid" extra. onCreate is routed through PermissionManager's
 * around-advice and ends in onCreateBody, which inflates the layout, adds three header views and
 * starts loading. Loading runs in two stages: the teacher-info request must succeed and set
 * taskCreator before the first task page is requested, and a retry skips the info request once
 * taskCreator is set. The task-page callbacks toggle the section title, the empty text and the
 * DataRequestView status, while onResume and onStop forward to the header controller.
 */
package com.quavivik.hstask.teacher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.hsbase.activity.BaseRecyclerViewActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewQuickAdapter
import com.quavivik.hsrecycleview.adapter.OnItemClickListener
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hstask.api.model.TaskCreatorResult
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.helper.TaskIntentHelper
import com.quavivik.hstask.helper.TaskTagHelper
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.ImageUrlUtils
import com.quavivik.hsutils.select
import com.quavivik.hsview.SwipeRefreshPageRecyclerView
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.aop.permission.PermissionManager
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * 教师主页
 *
 */
class TeacherDetailActivity : BaseRecyclerViewActivity<Task>(), OnLoadingViewClickListener {

    /**
     * Loading and error overlay whose click listener is this activity, so tapping it calls
     * requestTeacherInfo again.
     */
    private var mDataRequestView: DataRequestView? = null

    private var teacherId: String? = null
    /**
     * Set only when the info request succeeds; while it is null, requestTeacherInfo calls the info
     * API again.
     */
    private var taskCreator: TaskCreator? = null
    /**
     * Holds only the most recent page; it stays null until some page succeeds, and onRequestFail
     * relies on that to decide whether to show the error status.
     */
    private var taskList: List<Task>? = null

    private var teacherInfoController: TeacherInfoController? = null

    /**
     * Hidden until the first successful task page arrives.
     */
    private var filterTitleView: TextView? = null
    /**
     * Shown only when a first or refreshed page comes back empty.
     */
    private var emptyLessonView: View? = null

    companion object {
        /**
         * 启动页面
         *
         * @param activity 调用上下文
         * @param teacherId 讲师 id
         */
        fun startActivity(activity: Activity, teacherId: String?) {
            // The id goes under the same "teacherid" key that initData reads; a null or empty id
            // makes the activity finish straight away.
            var intent = Intent(activity, TeacherDetailActivity::class.java)
            intent.putExtra("teacherid", teacherId)
            activity.startActivity(intent)
        }

        /**
         * Static description of onCreate's execution, built once per class and used by onCreate to
         * create a join point on every call.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("TeacherDetailActivity.kt", TeacherDetailActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.hstask.teacher.TeacherDetailActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"), 70)
        }

        /**
         * Real onCreate body, called by TeacherDetailOnCreateClosure.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: TeacherDetailActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            // Runs the real body on the given instance, so the advice decides when onCreateBody
            // executes.
            activity.onCreateBody(savedInstanceState)
        }
    }

    /**
     * onCreate runs through PermissionManager's aspect; the body is onCreateBody, reached through
     * TeacherDetailOnCreateClosure and onCreate_aroundBody0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity and bundle go both into the join point and into the closure's argument
        // array, which is how onCreate_aroundBody0 receives them.
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(TeacherDetailOnCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint))
                .linkClosureAndJoinPoint(69648))
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        // super.onCreate is called here, inside the body, so base initialization happens only when
        // the closure is invoked.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_teacher_detail)

        // The listener is attached before initData, because a failed first request leaves this
        // view in its error status for the user to tap.
        mDataRequestView = findViewById(R.id.data_request_view) as DataRequestView?
        mDataRequestView?.setOnLoadingViewClickListener(this)

        // The headers exist before initData, so both request callbacks find the controller and
        // header views in place.
        initHeaderView()

        initData()
    }

    /**
     * 初始化头部试图
     */
    private fun initHeaderView() {

        // Inflating against the RecyclerView with attachToRoot false gives proper layout params
        // while addHeaderView does the attaching; the header order is profile, section title, then
        // empty text.
        var headerView = layoutInflater.inflate(R.layout.view_teacher_info_header, getRecyclerView() as ViewGroup?, false)
        getRecyclerView()?.addHeaderView(headerView)
        teacherInfoController = TeacherInfoController(headerView)

        var filterView = layoutInflater.inflate(R.layout.view_lesson_menu_filter_view, getRecyclerView() as ViewGroup?, false)
        filterTitleView = filterView?.findViewById(R.id.tv) as TextView?
        filterTitleView?.setVisibility(View.GONE)
        filterTitleView?.text = getString(R.string.teacher_lessons_title)
        getRecyclerView()?.addHeaderView(filterView)

        var noLessonView = layoutInflater.inflate(R.layout.view_teacher_detail_no_lessons, getRecyclerView() as ViewGroup?, false)
        // Only the inner empty_text is hidden, so the noLessonView header row itself stays in the
        // list.
        emptyLessonView = noLessonView.findViewById(R.id.empty_text)
        emptyLessonView?.setVisibility(View.GONE)
        getRecyclerView()?.addHeaderView(noLessonView)

        var backView = findViewById<View>(R.id.action_bar_back)
        backView?.setOnClickListener { onBackPressed() }
    }

    /**
     * 更新头部信息
     */
    private fun updateHeaderView(result: TaskCreatorResult?) {

        // A null result or null data is passed through to render as null.
        teacherInfoController?.render(result?.data)

    }

    private fun initData() {
        teacherId = intent.getStringExtra("teacherid")
        // Both a missing and an empty id finish the activity without sending any request.
        if (TextUtils.isEmpty(teacherId)) {
            finish()
            return
        }

        requestTeacherInfo()

    }

    /**
     * 获取老师页面信息
     */
    private fun requestTeacherInfo() {
        mDataRequestView?.showStatus(LoadingStatus.STATUS_LOADING)
        // Once the info is loaded, a retry reloads only the first task page.
        if (null != taskCreator) {
            loadDataSource(SwipeRefreshPageRecyclerView.LoadDataType.INIT)
            return
        }
        TaskApi.getTeacherInfo(teacherId, object : HSAPICallback<TaskCreatorResult>() {
            override fun onRequestFail(data: TaskCreatorResult, errorCode: Int): Boolean {
                if (taskCreator == null) {
                    mDataRequestView?.showStatus(LoadingStatus.STATUS_ERROR)
                }

                return super.onRequestFail(data, errorCode)
            }

            override fun onRequestSuccess(data: TaskCreatorResult, errorCode: Int) {
                super.onRequestSuccess(data, errorCode)
                // Stored before the tasks load, so a retry after a task-page failure does not
                // fetch the info again.
                taskCreator = data.data
                updateHeaderView(data)
                loadDataSource(SwipeRefreshPageRecyclerView.LoadDataType.INIT)
            }
        })

    }

    override fun getAdapter(): SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter<Task>? {
        // The adapter starts with no list; row clicks go to itemClick.
        var adapter = TeacherAdapter(null, R.layout.task_store_list_item)
        adapter.itemClickListener = itemClick
        return adapter as SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter<Task>?
    }

    override fun loadDataSource(loadDataType: SwipeRefreshPageRecyclerView.LoadDataType) {

        // Offset 0 is used for INIT and every type other than LOAD_MORE. LOAD_MORE takes the list
        // view's loaded count, and falls back to 0 if that view is null.
        var offset = 0
        when (loadDataType) {
            SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE -> {
                offset = getSwipeRefreshPageRecyclerView()?.getLoadedCount() ?: 0
            }
            else -> {}
        }


        // The page size is 10, so with 20 tasks loaded, LOAD_MORE asks for offset 20 and count 10;
        // for the callback, an INIT or refresh replaces rows and LOAD_MORE appends them.
        TaskApi.getTeacherTasks(teacherId, offset, 10, object : PageRecyclerViewApiCallBack<Task, TaskListResult>(getSwipeRefreshPageRecyclerView(), loadDataType = loadDataType) {
            override fun onRequestStart() {
                super.onRequestStart()
            }

            override fun onRequestSuccessFromCache(data: TaskListResult, httpStatus: Int, fromCache: Boolean) {
                super.onRequestSuccessFromCache(data, httpStatus, fromCache)

                // Only the page just received is kept; an empty page from loading more does not
                // show the empty-lessons text.
                taskList = data.datas
                // The section title shows after any successful page, even an empty one.
                filterTitleView?.setVisibility(View.VISIBLE)

                if (CollectionUtils.isEmpty(taskList) && loadDataType != SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE) {
                    emptyLessonView?.setVisibility(View.VISIBLE)
                } else {
                    emptyLessonView?.setVisibility(View.GONE)
                }

                // The overlay switches to success after every page, which also clears the loading
                // status that requestTeacherInfo set.
                mDataRequestView?.showStatus(LoadingStatus.STATUS_SUCCESS)
            }

            override fun onRequestFail(data: TaskListResult, errorCode: Int): Boolean {
                // After any page has succeeded, a failure only delegates to super and leaves the
                // list and title visible.
                if (taskList == null) {
                    mDataRequestView?.showStatus(LoadingStatus.STATUS_ERROR)
                    filterTitleView?.setVisibility(View.GONE)
                }

                return super.onRequestFail(data, errorCode)
            }
        })

    }

    private inner class TeacherAdapter(list: List<Task>?, layoutId: Int) : BaseRecyclerViewQuickAdapter<Task>(list, layoutId) {
        /**
         * Rows are recycled, so every view is set on each bind, including the hidden ones.
         */
        override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindContentItemViewHolder(holder, position)
            val viewHolder = holder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder

            val task = getItemData(position) as Task?
            viewHolder.getTextView(R.id.task_store_list_item_title).text = task?.title
            // The subscriber count is shown as a plain decimal string.
            viewHolder.getTextView(R.id.task_store_list_item_subscribers).text = ("${task?.subscribeCount!!}")
            HJImageLoaderHammer.displayImage(ImageUrlUtils.resolve(task?.imageUrl), viewHolder.getImageView(R.id.task_store_list_item_cover))
            val view = viewHolder.getImageView(R.id.task_store_list_item_type_icon)
            val textView = viewHolder.getTextView(R.id.task_store_list_item_tags)
            // One text line combines the task tags with the language name.
            textView.text = TaskTagHelper.buildTagSummary(task?.tags, task?.language?.name)
            val taskType = task?.type
            // The type icon is hidden when the task has no type, so a recycled row does not keep
            // an earlier task's icon.
            if (null != taskType) {
                HJImageLoaderHammer.displayImage(taskType.icon, view)
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }

            val ratingBar = viewHolder.findView(R.id.task_store_list_item_star) as RatingBar
            // Stars show only from 5 ratings up: 4 ratings give INVISIBLE and 5 give VISIBLE, and
            // INVISIBLE keeps the row's layout space, unlike GONE.
            ratingBar.visibility = select(task?.ratingTimes!! >= 5, View.VISIBLE, View.INVISIBLE)
            // A null star value shows as 0 stars.
            ratingBar.rating = task?.star ?: 0f
            val rateLabel = viewHolder.getTextView(R.id.task_store_list_item_count)
            rateLabel.text = getString(R.string.task_rating_count, "${task?.ratingTimes}")
            // The count label uses the same 5-rating threshold as the stars, so the two appear and
            // disappear together.
            rateLabel.visibility = select(task?.ratingTimes!! >= 5, View.VISIBLE, View.INVISIBLE)

        }


    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the first, and the activity is passed as context for
        // the dialog.
        teacherInfoController?.triggerShowGratuitySuccessDialog(this)
    }

    override fun onStop() {
        // Audio is stopped before super.onStop, so nothing keeps playing once the page is no
        // longer visible.
        teacherInfoController?.stopAudio()
        super.onStop()
    }

    var itemClick: OnItemClickListener<Task> = object : OnItemClickListener<Task> {
        override fun onItemClick(itemView: View, position: Int, item: Task) {
            // Opens the clicked task with the flag set to true.
            TaskIntentHelper.startTask(this@TeacherDetailActivity, item, true)
        }
    }

    override fun onLoadingViewClicked(status: LoadingStatus?) {
        // A retry tap restarts at the info request; if the info is already loaded,
        // requestTeacherInfo goes straight to the first task page.
        requestTeacherInfo()
    }


}
