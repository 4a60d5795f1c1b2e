/*
 * Shows a vertical list of lessons (Task) with a header and a footer, and tracks which lessons the
 * user has picked. Selection is kept in two places at once: each Task's isSelected flag, and
 * mSelectedList. Row taps keep the two in step and report the list through
 * mOnSelectedListChangedCallback. initData loads a new list, rebuilds the selection from the
 * tasks' own flags, fires the callback, and then runs the enter animation. Tapping the footer ends
 * the guide.
 */
package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.framework.stats.StatsManager
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hsrecycleview.adapter.OnItemClickListener
import com.quavivik.hsutils.asImageUrl
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.TaskTagHelper
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import com.quavivik.normandy.app.guide.GuideEvents
import com.quavivik.normandy.app.guide.helper.GuideLessonContentListViewAnimHelper
import com.quavivik.normandy.app.guide.helper.GuideThemeHelper

/**
 * 新手引导中的课程内容列表
 */
class GuideLessonContentListView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    // 被选中的集合变化后的回调
    var mOnSelectedListChangedCallback: (MutableList<Task>) -> Unit = { selectedList -> }
    // 被选中的集合
    var mSelectedList: MutableList<Task> = ArrayList()
    // 课程列表View
    lateinit var mRecyclerView: HeaderFooterRecyclerView
    // 额外的脚布局
    lateinit var mFooterView: TextView
    // 适配器
    lateinit var mAdapter: MyGuideLessonAdapter
    // 进场动画辅助类，封装了动画逻辑
    lateinit var mAnimHelper: GuideLessonContentListViewAnimHelper

    init {

        //初始化
        View.inflate(context, R.layout.view_guide_lesson_category, this)
        // The layout must contain a HeaderFooterRecyclerView with this id, or the cast throws
        // during construction.
        mRecyclerView = findViewById<View>(R.id.recyclerView) as HeaderFooterRecyclerView

        val layoutManager = LinearLayoutManager(context)
        //垂直布局
        layoutManager.setOrientation(OrientationHelper.VERTICAL)
        mRecyclerView.setLayoutManager(layoutManager)


        //头布局
        val headerViewRoot = LayoutInflater.from(context).inflate(R.layout.view_guide_list_header, mRecyclerView, false)
        mRecyclerView.addHeaderView(headerViewRoot)


        //脚布局
        val footerViewRoot = LayoutInflater.from(context).inflate(R.layout.view_guide_category_footer, mRecyclerView, false)
        mRecyclerView.addFooterView(footerViewRoot)
        mFooterView = footerViewRoot.findViewById<View>(R.id.guide_footer_text) as TextView

        // The host context must be a GuideActivity; any other host makes this cast throw when the
        // footer is tapped.
        footerViewRoot.setOnClickListener {
            //结束导引
            (context as GuideActivity).startGuideFinishAnim(2)
            //跳过引导
            StatsManager.getInstance().onErrorEvent(context, GuideEvents.firstGuideSkipEvent())
        }

        //适配器
        mAdapter = MyGuideLessonAdapter()

        mAdapter.setOnItemClickListener(object : OnItemClickListener<Task> {
            /**
             * 点击某行课程
             */
            override fun onItemClick(itemView: View, position: Int, data: Task) {
                //选中标志取反
                val isSelected = !data.isSelected
                // The flag is written back onto the Task so that a later rebind (see
                // onBindContentItemViewHolder) shows the same checked state after the row is
                // recycled.
                data.isSelected = isSelected
                if (isSelected) {
                    // This guard keeps mSelectedList free of duplicates if a task's flag and the
                    // list ever drift apart.
                    if (!mSelectedList.contains(data)) {
                        mSelectedList.add(data)
                    }
                } else {
                    mSelectedList.remove(data)
                }
                // The visible checkbox is set directly, so the row changes without being rebound.
                val checkBox = itemView.findViewById<View>(R.id.task_checkBox) as CheckBox
                checkBox.isChecked = isSelected
                // The callback receives the live mSelectedList rather than a copy, so later taps
                // also change what the receiver holds.
                mOnSelectedListChangedCallback(mSelectedList)
            }
        })
        // The animation helper is built only after the recycler view has its layout manager,
        // header and footer.
        mAnimHelper = GuideLessonContentListViewAnimHelper(mRecyclerView)
    }

    /**
     * 初始化数据
     */
    fun initData(list: List<Task>) {


        //选择集合清空
        mSelectedList.clear()

        //设置数据
        mAdapter.setItems(list)

        /**=========== 动态换肤======================*/

        //脚布局
        mFooterView.setTextColor(resources.getColor(GuideThemeHelper.getResourceId(R.attr.guide_footer_color)))


        //设置适配器
        if (mRecyclerView.getAdapter() == null) {
            // On the first call this attaches the adapter. Later calls only notify the adapter and
            // scroll back to the top, reusing the same adapter.
            mRecyclerView.setAdapter(mAdapter)
        } else {
            //刷新ui
            mAdapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(0)

        }
        // The selection is rebuilt from the incoming tasks' isSelected flags after the earlier
        // clear. For example, with three tasks where only the second is flagged, mSelectedList
        // ends with one item and the callback sees size 1. Tasks left over from a previous list
        // are dropped.
        val selectedTasks = ArrayList<Task>()

        for (task in list) {
            if (task.isSelected) {
                selectedTasks.add(task)
            }
        }

        for (item in selectedTasks) {
            mSelectedList.add(item)
        }

        mOnSelectedListChangedCallback(mSelectedList)

        // Posting defers the animation until the queued layout pass has created the rows.
        mRecyclerView.post {
            mAnimHelper.startEnterAnim()
        }


    }


    /**
     * 自定义适配器
     */
    class MyGuideLessonAdapter : HeaderFooterRecyclerViewAdapter<Task>() {



        /**
         * Content rows inflate the lesson item layout and wrap it in MyViewHolder, which looks up
         * its child views once.
         */
        override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder? {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_lesson_list, parent, false)

            return MyViewHolder(root)
        }



        override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // Any holder that is not a MyViewHolder is left unbound.
            if (holder !is MyViewHolder) {
                return
            }
            val data = items[position]

            HJImageLoaderHammer.displayImage(data.imageUrl.asImageUrl(), holder.mTaskImageView)

            // 动态换肤
            holder.mTaskCheckbox.setButtonDrawable(GuideThemeHelper.getResourceId(R.attr.guide_checkbox_bg))
            // The checkbox is restored from the Task flag on every bind, because recycled holders
            // keep the previous row's state.
            holder.mTaskCheckbox.isChecked = data.isSelected
            holder.mTaskTitleView.text = data.title

            //标签
            val tags = TaskTagHelper.buildTagSummary(data.tags, "")
            holder.mTaskTagsView.text = tags

            // Both branches set the icon's visibility explicitly, because a recycled holder may
            // still be GONE from an earlier task with no type.
            if (data.type != null) {
                val iconUrl = data.type!!.icon

                HJImageLoaderHammer.displayImage(iconUrl, holder.mTaskIconView)
                holder.mTaskIconView.visibility = View.VISIBLE
            } else {
                holder.mTaskIconView.visibility = View.GONE

            }
        }

        /**
         * 课程视图
         */
        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var mTaskImageView: ImageView
            lateinit var mTaskTitleView: TextView
            lateinit var mTaskTagsView: TextView
            lateinit var mTaskIconView: ImageView
            lateinit var mTaskCheckbox: CheckBox

            /**
             * The child views are resolved once here, so binding does not call findViewById on
             * every row.
             */
            init {
                //课程图片
                mTaskImageView = itemView.findViewById<View>(R.id.task_image) as ImageView
                //标题
                mTaskTitleView = itemView.findViewById<View>(R.id.task_title) as TextView
                //标签
                mTaskTagsView = itemView.findViewById<View>(R.id.task_tags) as TextView
                //logo
                mTaskIconView = itemView.findViewById<View>(R.id.task_icon) as ImageView
                //选择框
                mTaskCheckbox = itemView.findViewById<View>(R.id.task_checkBox) as CheckBox
            }
        }
    }

}
