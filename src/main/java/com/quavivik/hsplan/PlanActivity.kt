/*
 * Shows a study plan's detail screen: total days, medal tier, longest and most recent continuous
 * streaks, and today's progress toward the daily target. Views are bound once in initView. The
 * presenter then pushes a PlanModel through showPlanInfo or onPlanInfoChanged, which caches it in
 * mInfo and renders everything. Later callbacks that change only the studied time or the target
 * update that cached model and redraw just the progress section. The share button switches between
 * its label and a spinning loader through a callback the presenter calls when a submit starts and
 * finishes. Closing the page, including by back, slides it out downward, matching the slide-in
 * from startWithAnim.
 */
package com.quavivik.hsplan

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsbase.mvp.BaseMVPActivity
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.plan.HSPlanHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsplan.view.PlanMetalView
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.select
import com.quavivik.hsview.RoundProgressBar

/**
 * 计划详情页面
 */
class PlanActivity : BaseMVPActivity<PlanPresenter>(), PlanContract.View<PlanPresenter> {

    companion object {
        /**
         * Opens the page with a bottom slide-in while the calling screen stays still; close()
         * plays the matching slide-out.
         */
        fun startWithAnim(activity: Activity) {
            activity.startActivity(Intent(activity, PlanActivity::class.java))
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.nothing)
        }
    }

    lateinit private var mCloseView: View

    lateinit private var mTotalDaysView: TextView

    lateinit private var mMedalView: PlanMetalView

    lateinit private var mMedalCountView: TextView

    lateinit private var mMaxContinuousDaysView: TextView

    lateinit private var mRecentContinuousDaysView: TextView

    lateinit private var mProgressBar: RoundProgressBar

    lateinit private var mPlanTodayTitleView: TextView

    lateinit private var mPlanTodayStudyTimeView: TextView

    lateinit private var mPlanTodayStudyCompleteView: TextView

    lateinit private var mPlanTodayDurationView: TextView

    lateinit private var mModifyView: View

    lateinit private var mShareButton: View

    lateinit private var mSubmitTextView: TextView

    lateinit private var mSubmitLoadingView: ImageView

    /**
     * Last model rendered. It is null until the presenter first delivers one, so the
     * partial-update callbacks below do nothing before that.
     */
    private var mInfo: PlanPresenter.PlanModel? = null

    override fun initContentView(): Int {
        return R.layout.activity_plan
    }

    override fun isWithActionBar(): Boolean {
        return false
    }

    override fun initView() {
        mCloseView = findViewById(R.id.plan_close_view)
        mTotalDaysView = findViewById(R.id.plan_total_days)
        mMedalCountView = findViewById(R.id.plan_medal_count_view)
        mMedalView = findViewById(R.id.plan_detail_medal_view)
        mMaxContinuousDaysView = findViewById(R.id.plan_max_continuous_days)
        mRecentContinuousDaysView = findViewById(R.id.plan_recent_continuous_days)
        mProgressBar = findViewById(R.id.plan_detail_progress)
        // Five evenly spaced stops whose first and last colours are the same, so the gradient
        // starts and ends on one colour.
        val colors = intArrayOf(0xFF80BF38.toInt(), 0xFFFDCC35.toInt(), 0xFFFA9548.toInt(), 0xFF49B849.toInt(), 0xFF80BF38.toInt())
        val positions = floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f)
        mProgressBar.setGradientColors(colors, positions)
        mProgressBar.setColorType(1)

        mPlanTodayTitleView = findViewById(R.id.plan_today_title_view)
        mPlanTodayStudyTimeView = findViewById(R.id.plan_today_study_time_view)
        mPlanTodayStudyCompleteView = findViewById(R.id.plan_today_study_complete_view)
        mPlanTodayDurationView = findViewById(R.id.plan_today_duration_view)

        mModifyView = findViewById(R.id.plan_modify_view)
        mShareButton = findViewById(R.id.plan_detail_share_button)
        mSubmitTextView = findViewById(R.id.plan_share_submit_text)
        mSubmitLoadingView = findViewById(R.id.plan_share_submit_loading)


        mCloseView.setOnClickListener { view -> _presenter.onCloseButtonClicked() }
        mModifyView.setOnClickListener {
            EventTracker.getInstance().start(this@PlanActivity, PlanBIConstants.EVENT_MODIFY_PLAN).commitEvent()
            _presenter.onModifyViewClicked()
        }
        mShareButton.setOnClickListener {
            EventTracker.getInstance().start(this@PlanActivity, PlanBIConstants.EVENT_SHARE_PLAN).commitEvent()
            // onSubmitStart disables the button so a share cannot be submitted again while one is
            // in progress. onSubmitFinish re-enables it whatever the success flag is.
            _presenter.onShareButtonClicked(object : HSPlanDialogManager.LoadDataCallback {
                override fun onSubmitFinish(success: Boolean) {
                    mShareButton.isEnabled = true
                    mSubmitTextView.visibility = View.VISIBLE
                    mSubmitLoadingView.visibility = View.GONE

                }

                override fun onSubmitStart() {
                    mShareButton.isEnabled = false
                    mSubmitTextView.visibility = View.GONE
                    mSubmitLoadingView.visibility = View.VISIBLE

                    // An AnimationDrawable has to be started explicitly after it is set, or the
                    // loader shows only a still frame.
                    val loadingDrawable = resources.getDrawable(R.drawable.ani_loading_small_white) as AnimationDrawable
                    mSubmitLoadingView.setImageDrawable(loadingDrawable)
                    loadingDrawable.start()
                }
            })
        }

        // 判断是否显示
        mShareButton.visibility = if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_SHARE)) View.VISIBLE else View.GONE

    }

    override fun initPresenter(): PlanPresenter {
        return PlanPresenter(this)
    }

    /**
     * 关闭页面
     */
    override fun close() {
        // Runs the base class close, then replaces the exit transition so the page slides out at
        // the bottom.
        super<BaseMVPActivity>.close()
        overridePendingTransition(0, R.anim.push_bottom_out)
    }

    /**
     * Routes back through close() so the slide-out animation also plays on back.
     */
    override fun onBackPressed() {
        close()
    }

    override fun showPlanInfo(info: PlanPresenter.PlanModel) {
        renderData(info)
    }

    override fun onPlanProgressChanged(studyDuration: Int) {
        // An update that arrives before the first full model is dropped, because renderProgress
        // reads the cached model.
        if (null != mInfo) {
            mInfo!!.studyDuration = studyDuration
            renderProgress()
        }
    }

    /**
     * Today's finished state is read from HSPlanHammer inside renderProgress, not from the model,
     * so a redraw is all that is needed.
     */
    override fun onPlanCompleted() {
        renderProgress()
    }

    override fun onPlanInfoChanged(info: PlanPresenter.PlanModel) {

        renderData(info)
    }

    private fun renderData(info: PlanPresenter.PlanModel) {
        mInfo = info
        // 计划总天数判断勋章
        val totalDays = info.plan?.totalDays ?: 0


        // 勋章和称号
        mMedalView.displayMetal(totalDays)
        // Medal tier from total days: 0 gives 0, 1–6 gives 1, 7–29 gives 2, 30–99 gives 3, 100–364
        // gives 4, and 365 or more gives 5. For example, 45 days gives tier 3.
        mMedalCountView.text = getString(R.string.plan_detail_header_medal_title, if (totalDays == 0) {
            0
        } else if (totalDays in 1..6) {
            1
        } else if (totalDays in 7..29) {
            2
        } else if (totalDays in 30..99) {
            3
        } else if (totalDays in 100..364) {
            4
        } else {
            5
        })

        // 计划天数
        mTotalDaysView.text = "${info.plan?.totalDays ?: 0}"
        // 最大连续天数
        val maxDays = info.plan?.totalMaxContinueDays ?: 0
        val maxDaysText = SpannableString("${maxDays}d")
        // Only the trailing "d" (days) is shrunk to 12dp. For "15d" the span covers index 2 to 3.
        maxDaysText.setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(this, 12f)), maxDaysText.length - 1, maxDaysText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mMaxContinuousDaysView.text = maxDaysText
        // 最近连续学习天数
        val recentDays = info.plan?.totalRecentContinueDays ?: 0
        val recentDaysText = SpannableString("${recentDays}d")
        // Shrinks the trailing "d" the same way as the longest streak above.
        recentDaysText.setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(this, 12f)), recentDaysText.length - 1, recentDaysText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mRecentContinuousDaysView.text = recentDaysText


        // 渲染进度
        renderProgress()

    }


    private fun renderProgress() {
        // Needs mInfo to have been set by renderData first.
        val info = mInfo!!
        // 进度
        val progress = if (HSPlanHammer.isTodayPlanFinished()) {
            100
        } else {
            Math.min(info.studyDuration * 100 / info.planDuration, 100)
        }
        mProgressBar.setProgress(progress)

        // When finished, the title and elapsed time are hidden and the completion text is shown
        // instead; otherwise the reverse.
        val progressDone = HSPlanHammer.isTodayPlanFinished()
        // 标题
        mPlanTodayTitleView.visibility = select(progressDone, View.GONE, View.VISIBLE)
        // 已学习时长
        mPlanTodayStudyTimeView.visibility = select(progressDone, View.GONE, View.VISIBLE)
        // 已学习完成
        mPlanTodayStudyCompleteView.visibility = select(progressDone, View.VISIBLE, View.GONE)
        // 用时
        if (!progressDone)
            // Seconds to whole minutes, rounded down, so 150 s shows 2. Once the plan is finished
            // this view is hidden, so its text is left as it was.
            mPlanTodayStudyTimeView.text = (info.studyDuration / 60).toString()

        // 目标
        mPlanTodayDurationView.text = "${info.planDuration / 60} min"
    }


    /**
     * A new target only affects the progress section, so only that section is redrawn.
     */
    override fun onPlanChanged(duration: Int) {
        if (null != mInfo) {
            mInfo!!.planDuration = duration
            renderProgress()
        }
    }

}
