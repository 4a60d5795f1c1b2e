/*
 * Displays one lesson as a card. setup fills it from a LessonCardData: it sets the title, section
 * number and image, wires the click callbacks and rebuilds the exercise rows, then calls
 * renderPaidStatus, which redraws the price, progress bar and completion icon. The comment count
 * is fetched through LessonAPI and then kept current by CommentManager change events. Every
 * instance registers with CommentManager in init and stays registered until onDestroyItem is
 * called. The taskId and subTaskId fields tie responses and change events to the card's current
 * binding, which matters when one view is reused for several lessons.
 */
package com.quavivik.hstask.lesson.card.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.common.util.Logger
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.SubTaskSummery
import com.quavivik.hstask.api.model.SubTaskSummeryResult
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstaskcomment.OnCommentChangeListener
import com.quavivik.hstaskcomment.CommentManager
import com.quavivik.hstaskcomment.api.model.CommentChangeLog
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.formatNumber
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.select
import com.quavivik.hsview.MoneyView
import com.quavivik.hsview.RoundProgressBar
import com.quavivik.hsview.textview.AutoResizeTextView

/**
 * 课程卡包视图 view_lesson_card.xml
 *
 */
class LessonCardView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), OnCommentChangeListener {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    lateinit var studyIconTextView: TextView
    lateinit var studyIconDoneView: ImageView
    lateinit var studyIconLayout: View
    lateinit var commentCountTextView: TextView
    /**
     * taskId and subTaskId are set in loadComment; they filter late API responses and comment
     * change logs that belong to another card.
     */
    var taskId :String ?= null
    var subTaskId :String ?= null
    /**
     * Latest comment summary for the bound subtask; onCommentChange adds to its totalCount after
     * the first load.
     */
    var subTaskSummery: SubTaskSummery ? = null
    lateinit var progressBarView: RoundProgressBar
    lateinit var imageView: ImageView
    lateinit var newIconView: ImageView
    lateinit var titleView: AutoResizeTextView
    lateinit var paidLayerView: View
    lateinit var sectionNameView: TextView
    lateinit var exerciseLayout: LinearLayout
    lateinit var doExerciseTipsView: View
    lateinit var commentLayout: View
    lateinit var priceView: MoneyView// 需要购买才能学习时展示价格
    /**
     * Written by renderPaidStatus and read by renderStudyCompleteStatus and renderProgressBar, so
     * those two only see a new value after renderPaidStatus has run.
     */
    var needPaid = false// 需要支付才可访问
    lateinit var exerciseWrapLayout: View// 练习item（根容器）

    /**
     * The layout is inflated with attachToRoot true, so the found views are children of this
     * LinearLayout and every lateinit view is bound before any other method can run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_card, this, true)
        imageView = findViewById<View>(R.id.view_lesson_card_image) as ImageView
        newIconView = findViewById<View>(R.id.view_lesson_card_new_icon) as ImageView
        titleView = findViewById<View>(R.id.view_lesson_card_title) as AutoResizeTextView
        sectionNameView = findViewById<View>(R.id.view_lesson_card_section_name) as TextView
        exerciseLayout = findViewById<View>(R.id.view_lesson_card_exercise_layout) as LinearLayout
        studyIconTextView = findViewById<View>(R.id.view_lesson_card_study_text) as TextView
        studyIconLayout = findViewById<View>(R.id.view_lesson_card_study_icon_layout)
        studyIconDoneView = findViewById<View>(R.id.view_lesson_card_study_icon_done) as ImageView
        commentCountTextView = findViewById<View>(R.id.view_lesson_card_comment_count) as TextView
        doExerciseTipsView = findViewById(R.id.view_lesson_card_do_exercise_tips)
        progressBarView = findViewById<View>(R.id.view_lesson_card_study_progress) as RoundProgressBar
        paidLayerView = findViewById(R.id.view_lesson_card_layer)
        priceView = findViewById(R.id.view_lesson_card_price)
        exerciseWrapLayout = findViewById(R.id.view_lesson_card_exercise_wrapper_layout)
        commentLayout = findViewById(R.id.view_lesson_card_comment_layout)

        progressBarView.setRoundWidth(DensityUtils.dp2px(getContext(), 2f).toFloat())
        progressBarView.setArcWidth(DensityUtils.dp2px(getContext(),2f).toFloat())
        // The listener is registered once per instance, not per setup call; onDestroyItem is the
        // only place that removes it.
        CommentManager.getInstance().registerListener(this)
        // Lets the auto-resizing title shrink no smaller than 16sp.
        titleView.setMinTextSize(DensityUtils.sp2px(context,16f).toFloat())
    }
    /**
     * 练习点击监听器，返回练习view，点击的练习对象
     */
    var onExerciseItemClickListener: (view: View, task: SubTask<Any>) -> Unit = { _: View, _: SubTask<Any> ->
        // default do nothing
    }

    /**
     * 课程点击监听器，返回课程view，和对应子任务
     */
    var onStudyItemClickListener: (view: View, task: SubTask<Any>) -> Unit = { _: View, _: SubTask<Any> ->
        // default do nothing
    }

    /**
     * 控制评论点击事件
     */
    var onCommentClickListener: (taskId:String ?,subTaskId:String?) -> Unit = { _: String?,_:String? ->
        // default do nothing
    }


    var data: LessonCardData? = null
    /**
     * True only when the study template equals "slide", ignoring case; renderProgressBar shows the
     * bar only in that case.
     */
    var isSlider: Boolean = false

    /**
     * Returns without touching the views when data, context or data.study is null, so a reused
     * card keeps its old content. lessonPos is zero-based: 0 is shown as section 1.
     */
    fun setup(taskId:String?, data: LessonCardData?, mNewUpdatedList: List<String>, lessonPos: Int, needPaid: Boolean) {
        if (data == null || context == null || data.study == null) {
            return
        }
        this.data = data
        // Runs first so taskId and subTaskId already point at the new binding when an older
        // in-flight request answers.
        loadComment(taskId,data)
        titleView.text = data.title

        sectionNameView.text = context.resources.getString(R.string.lesson_card_exercise_section_pos, lessonPos + 1)

        Logger.info(data.imageUrl)
        HJImageLoaderHammer.display(data.imageUrl, imageView, HJImageLoaderOption.defaultOption())

        imageView.setOnClickListener { onStudyItemClickListener.invoke(imageView, data.study) }
        titleView.setOnClickListener { onStudyItemClickListener.invoke(titleView, data.study) }
        sectionNameView.setOnClickListener { onStudyItemClickListener.invoke(sectionNameView, data.study) }
        // A tap on the card background also opens the study subtask, like the image, title and
        // section name.
        setOnClickListener { onStudyItemClickListener.invoke(this@LessonCardView,data.study) }
        commentCountTextView.setOnClickListener({
            onCommentClickListener.invoke(taskId,data.subtask_id)
        })

        renderNewIcon(mNewUpdatedList)

        // Old rows are cleared so a reused card does not pile up exercises. Each row gets weight 1
        // and the total exercise count.
        exerciseLayout.removeAllViews()
        if (data.exercises != null) {
            doExerciseTipsView.visibility = View.VISIBLE
            for (subTask in data.exercises) {
                val view = View.inflate(context, R.layout.view_exercise_item, null) as LessonCardExerciseItemView
                view.setup(subTask, data.exercises.size)
                exerciseLayout.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

                view.setOnClickListener { onExerciseItemClickListener.invoke(view, subTask) }
            }

        } else {
            doExerciseTipsView.visibility = View.GONE
        }
        // Must be set before renderPaidStatus, whose progress redraw reads isSlider.
        isSlider = "slide".equals(data.study.type?.template, ignoreCase = true)

        renderPaidStatus(data, needPaid)

    }

    /**
     * Can be called on its own to switch paid state. A null price is shown as 0, formatted to two
     * decimals.
     */
    fun renderPaidStatus(data: LessonCardData?, needPaid: Boolean) {
        this.needPaid = needPaid

        // 学习文字、学习背景区分
        studyIconTextView.text = select(needPaid, getResString(R.string.view_lesson_card_study_buy), getResString(R.string.view_lesson_card_study_text))
        // 价格
        priceView.setText(formatNumber(data?.price?.toFloat() ?: 0f, 2))

        if (needPaid) {
            // 收费背景
            paidLayerView.setBackgroundResource(R.drawable.lesson_card_need_pay_layer)
            studyIconLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_circle_red))
            priceView.visibility = View.VISIBLE
        } else {
            // 非收费背景
            paidLayerView.setBackgroundResource(R.drawable.lesson_card_no_need_pay_layer)
            studyIconLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_circle_green))
            priceView.visibility = View.GONE
        }

        // 更新课程进度条
        val progress = progressBarView.getProgress()
        // Passes max - 1 because renderProgressBar stores totalSize + 1 as max. For example, a max
        // of 5 gives totalSize 4, which sets max back to 5. The bar keeps its progress, and only
        // its visibility is recomputed with the new needPaid.
        renderProgressBar(progress, progressBarView.getMax() - 1)

        // 更新课程学完状态
        renderStudyCompleteStatus(data?.study?.status == SubTask.SubTaskStatus.COMPLETE, false)
    }

    /**
     * 渲染新课程标识
     */
    fun renderNewIcon(mNewUpdatedList: List<String>) {
        // Reads the data field, so it must run after setup has assigned data. With no data, the
        // null id is looked up in the list.
        newIconView.visibility = select(mNewUpdatedList.contains(data?.subtask_id), View.VISIBLE, View.GONE)
        newIconView.postInvalidate()
    }


    /**
     * 加载子任务评论数
     */
    fun loadComment(taskId: String ?,data: LessonCardData?) {
            this.taskId=taskId
            this.subTaskId=data?.subtask_id
        // With the flag off, no request is sent and the count view's visibility is left as it was.
        if (AppConfigHarmmer.getAppConfig().isShowQuavivikElemnt()) {
            commentCountTextView.visibility = View.VISIBLE
            val requestSubTaskId = subTaskId
            LessonAPI.getSubTaskSummery(taskId, requestSubTaskId, object : HSAPICallback<SubTaskSummeryResult>() {
                override fun onRequestSuccess(data: SubTaskSummeryResult, status: Int) {
                    super.onRequestSuccess(data, status)
                    // Drops the response if the card was rebound to another task or subtask while
                    // the request was in flight.
                    if (taskId != this@LessonCardView.taskId || requestSubTaskId != subTaskId) {
                        return
                    }
                    subTaskSummery = data.data
                    subTaskSummery?.let {
                        // The count is clamped for display: 0 or less shows "0", 100 or more shows
                        // "99+", and 42 shows "42".
                        commentCountTextView.text = if (it.totalCount <= 0) {
                            ("0")
                        } else if (it.totalCount >= 100) {
                            ("99+")
                        } else {
                            it.totalCount.toString()
                        }
                    }
                }

                // On failure the count text is left unchanged.
                override fun onRequestFail(data: SubTaskSummeryResult, status: Int): Boolean {
                    return false
                }
            })
        }
    }

    override fun onCommentChange(changeLog: CommentChangeLog) {
        // Only changes under this card's task and subtask apply. If no summary has loaded yet, a
        // fresh SubTaskSummery is created and changeCount is added to it.
        if (CommentChangeLog.checkIsSameCommentParent(changeLog, taskId, subTaskId)) {
            if (subTaskSummery == null) {
                subTaskSummery = SubTaskSummery()
            }
            subTaskSummery?.apply {
                // changeCount may be negative for deletions. For example, 99 + 1 = 100 shows
                // "99+", and 1 - 1 = 0 shows "0".
                this.totalCount +=changeLog.changeCount
                commentCountTextView.text = if(this.totalCount<=0){
                     ("0")
                }else if (this.totalCount >= 100) {
                    ("99+")
                } else {
                    this.totalCount.toString()
                }
            }
        }
    }
    /**
     * 取消评论监听器
     */
    fun onDestroyItem() {
        // Call this when the item is discarded; otherwise CommentManager keeps the registration
        // made in init and keeps sending this view updates.
        CommentManager.getInstance().unregisterListener(this)
    }

    /**
     * 刷新课程完成状态
     */
    fun renderStudyCompleteStatus(isCompleted: Boolean, showAnim: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space, so swapping between the study icon
        // and the done icon does not shift the layout.
        if (isCompleted && !needPaid) {// 学习完且无需购买时展示完成图标
            studyIconLayout.visibility = View.INVISIBLE
            studyIconDoneView.visibility = View.VISIBLE
        } else {
            studyIconLayout.visibility = View.VISIBLE
            studyIconDoneView.visibility = View.INVISIBLE
        }
    }

    /**
     * 刷新进度条进度
     * @param progress 已学位置
     * @param totalSize 总数量
     */
    fun renderProgressBar(progress: Int, totalSize: Int) {
        // max is totalSize + 1 when totalSize is positive, otherwise 1; for example, totalSize 4
        // gives max 5.
        progressBarView.max = select(totalSize > 0, totalSize + 1, 1)
        progressBarView.setProgress(progress)
        // The bar shows only for a free lesson with the slide template and progress above 0; every
        // other case hides it.
        progressBarView.visibility = select(needPaid || !isSlider || progress <= 0, View.GONE, View.VISIBLE)
    }
}
