/*
 * Shows one task's lesson menu as an expandable list of sections beneath a stack of header views:
 * placeholder, summary, creator and update title. The task travels serialized in the arguments
 * built by newInstance, is read back in onCreate, and its id drives fetchMenu, which refills the
 * section list behind the adapter and expands every group. Scroll events go to the hosting
 * context, which must implement IScrollTabHolder, and that host calls adjustScroll to align this
 * list. The fragment listens to Subscriber from onViewCreated until onDestroyView and swaps its
 * task when matching subscribe, unsubscribe or update events arrive.
 */
package com.quavivik.hstask.lesson.menu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.TextView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView
import com.quavivik.hsview.dialog.CommonAlertDialog
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.api.model.TaskSectionsResult
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.lesson.menu.view.LessonMenuCreatorView
import com.quavivik.hstask.lesson.menu.view.LessonMenuUpdateHeaderView
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hstask.teacher.TeacherDetailActivity

class LessonMenuFragment : HSBaseFragment(), LessonMenuTab {

    companion object {
        /**
         * The key "menu_task_obj" must match the one read in onCreate, or task and taskId stay
         * null.
         */
        fun newInstance(task: Task): LessonMenuFragment {
            val fragment = LessonMenuFragment()
            val bundle = Bundle()
            bundle.putSerializable("menu_task_obj", task)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var swipeRefreshListView: SwipeRefreshTouchExpandableListView? = null
    private var expandableListView: ExpandableListView? = null
    private var updateHeaderView: LessonMenuUpdateHeaderView? = null
    private var summaryWrapper: View? = null
    private var summaryTextView: TextView? = null
    private var creatorView: LessonMenuCreatorView? = null

    private var adapter: LessonMenuAdapter? = null
    /**
     * fetchMenu clears and refills this same list instance rather than reassigning it, then
     * notifies the adapter that was constructed from it.
     */
    private var taskSectionList: MutableList<TaskSection> = mutableListOf()
    var task: Task? = null

    /**
     * Set once in onCreate; onSubscribe, onUnsubscribe and onTaskUpdate replace task but never
     * this id, so event matching and fetchMenu keep using the first id.
     */
    var taskId: String? = null

    var scrollTabHolder: IScrollTabHolder? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement IScrollTabHolder, otherwise this cast throws ClassCastException
        // on attach.
        scrollTabHolder = context as IScrollTabHolder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-Task argument gives null here, leaving taskId null, and fetchMenu's
        // non-null assertion then throws.
        task = arguments?.getSerializable("menu_task_obj") as? Task
        taskId = task?.id
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_lesson_menu, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Subscriber.getInstance().addListener(this)

        swipeRefreshListView = view?.findViewById<SwipeRefreshTouchExpandableListView>(R.id.lesson_menu_listView)
        swipeRefreshListView?.setGestureEnabled(false)

        swipeRefreshListView?.setHideFooterOnComplete(true)
        expandableListView = swipeRefreshListView?.listView as ExpandableListView?
        expandableListView?.setGroupIndicator(resources.getDrawable(R.drawable.transparent))
        expandableListView?.setSelector(resources.getDrawable(R.drawable.transparent))

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //佔位
        val placeholder = inflater.inflate(R.layout.item_header_placeholder, null, false)
        // Headers occupy list positions in the order they are added: placeholder at 0, summary at
        // 1, then creator and update title, so adjustScroll's position 1 is the summary header.
        expandableListView?.addHeaderView(placeholder)
        //摘要
        val summaryHeader = inflater.inflate(R.layout.view_lesson_menu_summary_header, expandableListView, false)
        val tv = summaryHeader?.findViewById<TextView>(R.id.tv)
        tv?.text = getString(R.string.lesson_menu_filter_summary)
        summaryWrapper = summaryHeader.findViewById<View>(R.id.lesson_menu_summary_view)
        summaryTextView = summaryHeader.findViewById<TextView>(R.id.lesson_menu_summary_title_view)
        summaryTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val t = task
                // With no digest the tap does nothing, matching updateHeaderData, which hides the
                // summary wrapper in that case.
                if (t != null && !TextUtils.isEmpty(t.digest)) {
                    //统计
                    EventTracker.getInstance().start(context, "tasklist_task_info").commitEvent()

                    val dialog = CommonAlertDialog(activity)
                    dialog.setFirstDescription(t.digest)
                    dialog.hideLeftButton()
                    dialog.setRightButton(R.string.close, View.OnClickListener { dialog.dismiss() })
                    dialog.show()

                }
            }
        })
        expandableListView?.addHeaderView(summaryHeader)
        //创建者
        val creatorHeader = inflater.inflate(R.layout.view_lesson_menu_creator_view, expandableListView, false)
        creatorView = creatorHeader.findViewById<LessonMenuCreatorView>(R.id.lesson_menu_creator_view)
        expandableListView?.addHeaderView(creatorHeader)

        creatorView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //统计
                EventTracker.getInstance().start(context, "teacher_personal_show").commitEvent()
                // A null creator or id passes null to TeacherDetailActivity, because the safe-call
                // chain ends in toString on a nullable value.
                TeacherDetailActivity.startActivity(context as Activity, task?.taskCreator?.hujiangid?.toString())
            }
        })

        // Added last, this header sits directly above the first section group.
        updateHeaderView = LessonMenuUpdateHeaderView(context)
        expandableListView?.addHeaderView(updateHeaderView)

        // Group clicks are consumed so the expanded groups stay open
        expandableListView?.setOnGroupClickListener { _, _, _, _ -> true }

        swipeRefreshListView?.setScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The page position is always 0 from this tab.
                scrollTabHolder?.onScroll(view!!, firstVisibleItem, visibleItemCount, totalItemCount, 0)
            }
        })

        adapter = LessonMenuAdapter(context, taskSectionList)
        expandableListView?.setAdapter(adapter)

        // Runs after all header views are bound; earlier, the null-safe calls would silently skip
        // the updates.
        updateHeaderData(task)
        fetchMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Subscriber.getInstance().removeListener(this)
    }

    override fun onLoadData() {
    }

    override fun adjustScroll(scrollHeight: Int) {
        // When no offset is requested and the list has already scrolled so position 1 or beyond is
        // first, the scroll is kept; otherwise, for example with scrollHeight 120, row 1 is placed
        // 120 px from the top.
        if (scrollHeight == 0 && expandableListView!!.getFirstVisiblePosition() >= 1) {
            return
        }
        expandableListView?.setSelectionFromTop(1, scrollHeight)
    }

    fun fetchMenu() {
        TaskApi.getTaskSections(taskId!!, object : HSAPICallback<TaskSectionsResult>() {
            // The list is cleared first, so a response with null datas leaves an empty menu and
            // only needs a notify.
            override fun onRequestSuccessFromCache(data: TaskSectionsResult, statusCode: Int, fromCache: Boolean) {
                super.onRequestSuccessFromCache(data, statusCode, fromCache)
                taskSectionList.clear()
                if (data.datas == null) {
                    adapter?.notifyDataSetChanged()
                }
                data.datas?.let {
                    taskSectionList.addAll(it)
                    adapter?.notifyDataSetChanged()
                    adapter?.let { adapter ->
                        val groupCount = adapter.groupCount
                        // With groupCount 0 the range 0..-1 is empty and nothing expands.
                        for (index in 0..(groupCount - 1)) {
                            expandableListView?.expandGroup(index)
                        }
                        updateHeaderView?.let {
                            // The title is rebuilt from the current task and the adapter's data
                            // after the groups expand.
                            it.updateTitle(task, adapter.data)
                        }
                    }
                }
            }

            override fun onRequestFail(data: TaskSectionsResult, statusCode: Int): Boolean {
                // On failure the previous sections stay shown, because the list is only cleared on
                // success.
                return super.onRequestFail(data, statusCode)
            }
        })
    }

    fun updateHeaderData(task: Task?) {
        // A null task changes nothing; otherwise the creator view gets the creator and the summary
        // is shown only for a non-empty digest.
        task?.run {
            creatorView?.setData(taskCreator)
            if (TextUtils.isEmpty(digest)) {
                summaryWrapper?.visibility = View.GONE
            } else {
                summaryWrapper?.visibility = View.VISIBLE
                summaryTextView?.text = digest
            }
        }
    }

    /**
     * Returns the live list that fetchMenu mutates, typed read-only.
     */
    fun getTaskSectionList(): List<TaskSection> {
        return taskSectionList
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int) {
    }

    override fun onSubscribe(changeTask: Task?, success: Boolean) {
        // The id comparison ignores case; a null changeTask yields a null id, which never equals a
        // non-null taskId. The header views are not refreshed here.
        if (success && this.task != null && changeTask?.id.equals(taskId, true)) {
            this.task = changeTask
            task?.isSubscribed = true
        }
    }

    override fun onUnsubscribe(changeTask: Task?, success: Boolean) {
        if (success && this.task != null && changeTask?.id.equals(taskId, true)) {
            this.task = changeTask
            task?.isSubscribed = false
        }
    }

    override fun onTaskUpdate(task: Task?) {
        // Replaces the task without checking its id, even with null, and does not call
        // updateHeaderData, so the headers keep their old values.
        this.task = task
    }
}
