/*
 * Runs a first-run guide screen: a grid of six language choices sits over looping cloud and
 * balloon animations. Tapping a language fetches recommended lesson tags, and if that language is
 * still the latest pick, an overlay circle grows from the tapped cell and the lessons animate in.
 * Progress is kept in GuideStep.currentStep, which onBackPressed and onClickSkip read to decide
 * whether to step back or leave. Leaving goes through startGuideFinishAnim, which shrinks the
 * root, stores false under the guide preference key, opens the destination and finishes.
 */
package com.quavivik.normandy.app.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.GridView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hstask.lang.LanguageManager
import com.quavivik.hstask.store.TaskStoreActivity
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.ViewUtils
import com.quavivik.hsview.LoadingDialogManager
import com.quavivik.framework.stats.StatsManager
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.helper.GuideThemeHelper
import com.quavivik.normandy.app.guide.model.GuideLang
import com.quavivik.normandy.app.guide.model.GuideRequestResult
import com.quavivik.normandy.app.guide.model.GuideTag
import com.quavivik.normandy.app.guide.view.GuideLessonView
import com.quavivik.normandy.app.guide.view.GuideOverlayView
import com.quavivik.normandy.app.main.MainActivity

class GuideActivity : HSBaseActivity() {
    lateinit var mGridView: GridView
    lateinit var mAdapter: GuideLangAdapter
    /**
     * Filled in init in grid order, so the adapter's click position indexes straight into this
     * list.
     */
    private val mList: MutableList<GuideLang> = ArrayList()
    lateinit var mGuideOverlayView: GuideOverlayView
    lateinit var mGuideLessonView: GuideLessonView
    lateinit var mBackView: View
    lateinit var mCloudView1: View
    lateinit var mCloudView2: View
    lateinit var mCloudView3: View
    lateinit var mBalloonView: View
    /**
     * Replaced, not appended to, on each network success for the current language.
     */
    private var mLessonList: MutableList<GuideTag> = ArrayList()

    /**
     * Runs at construction, before onCreate, so the list is complete by the time the grid's posted
     * runnable builds the adapter.
     */
    init {
        mList.add(GuideLang(GuideThemeHelper.LANG_ENG, "English", R.drawable.guide_en_icon, Color.parseColor("#ffb5a2")))
        mList.add(GuideLang(GuideThemeHelper.LANG_JP, "Japanese", R.drawable.guide_japan_icon, Color.parseColor("#ffccdd")))
        mList.add(GuideLang(GuideThemeHelper.LANG_KO, "Korean", R.drawable.guide_korea_icon, Color.parseColor("#acd1ff")))
        mList.add(GuideLang(GuideThemeHelper.LANG_FR, "French", R.drawable.guide_france_icon, Color.parseColor("#d1d2fd")))
        mList.add(GuideLang(GuideThemeHelper.LANG_GE, "German", R.drawable.guide_germany_icon, Color.parseColor("#86de9a")))
        mList.add(GuideLang(GuideThemeHelper.LANG_SP, "Spanish", R.drawable.guide_spain_icon, Color.parseColor("#5ddece")))
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }


    private lateinit var mRootView: View
    /**
     * Kept so onDestroy can cancel the infinitely repeating animators.
     */
    private var mCloudAnimSet: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        setActionBarEnable(false)
        initViews()
    }

    fun initViews() {
        // The non-null assertions make a layout missing any of these ids fail right here.
        mBackView = findViewById<View>(R.id.guide_back)!!

        mCloudView1 = findViewById<View>(R.id.guide_cloud_1)!!
        mCloudView2 = findViewById<View>(R.id.guide_cloud_2)!!
        mCloudView3 = findViewById<View>(R.id.guide_cloud_3)!!
        mBalloonView = findViewById<View>(R.id.guide_balloon)!!

        mRootView = findViewById<View>(R.id.root_view) as View
        mGridView = findViewById<View>(R.id.gridView) as GridView
        mGuideOverlayView = findViewById<View>(R.id.guideOverlayView) as GuideOverlayView
        mGuideLessonView = findViewById<View>(R.id.guideLessonView) as GuideLessonView

        // 等 GridView 布局完成后再按其高度创建 adapter
        mGridView.post(GridPostRunnable(this))

        startCloudAnim()
    }


    /**
     * Holds the activity and writes its adapter fields, so it must run only after initViews has
     * assigned mGridView.
     */
    private class GridPostRunnable(private val activity: GuideActivity) : Runnable {
        override fun run() {
            activity.mAdapter = GuideLangAdapter(activity.mList, activity.mGridView.height)
            activity.mAdapter.setOnItemClickListener = { circleColorView, position ->
                GuideThemeHelper.mCurrentLang = activity.mList[position].langId

                activity.loadData(circleColorView, activity.mList[position])

                StatsManager.getInstance().onEventEndMap(activity, GuideEvents.LANG_EVENT,
                        hashMapOf(Pair("lang", LanguageManager.getInstance().getLanguage(activity.mList[position].langId).name)))
            }
            activity.mGridView.adapter = activity.mAdapter
        }
    }

    private fun startCloudAnim() {
        // For example, at a density of 2 this is 90 px: cloud 1 drifts right, clouds 2 and 3 drift
        // left and the balloon rises by that much.
        var distance = DensityUtils.dpToPx(this, 45f).toFloat()
        var cloud1 = ObjectAnimator.ofFloat(mCloudView1, View.TRANSLATION_X, distance)
        var cloud2 = ObjectAnimator.ofFloat(mCloudView2, View.TRANSLATION_X, -distance)
        var cloud3 = ObjectAnimator.ofFloat(mCloudView3, View.TRANSLATION_X, -distance)
        var ball = ObjectAnimator.ofFloat(mBalloonView, View.TRANSLATION_Y, -distance)
        // INFINITE with REVERSE makes each view glide out and back forever instead of jumping back
        // to its start.
        cloud1.repeatCount = ValueAnimator.INFINITE
        cloud1.repeatMode = ValueAnimator.REVERSE
        cloud2.repeatCount = ValueAnimator.INFINITE
        cloud2.repeatMode = ValueAnimator.REVERSE
        cloud3.repeatCount = ValueAnimator.INFINITE
        cloud3.repeatMode = ValueAnimator.REVERSE
        ball.repeatCount = ValueAnimator.INFINITE
        ball.repeatMode = ValueAnimator.REVERSE
        // The set's duration overrides each child's own, so every leg of every animator takes 6000
        // ms.
        mCloudAnimSet = AnimatorSet().setDuration((1000 * 6).toLong()).apply {
            this.playTogether(cloud1, cloud2, cloud3, ball)
            this.start()
        }
    }

    private fun loadData(circleColorView: View, guideLang: GuideLang) {
        var resourceName = LanguageManager.getInstance().getLanguage(guideLang.langId).name
        GuideAPI.getGuideRecommends(resourceName, object : HSAPICallback<GuideRequestResult>() {
            override fun onRequestStart() {
                super.onRequestStart()
                // Shown at request start and dismissed in onRequestFinish.
                LoadingDialogManager.getInstance().show(circleColorView.context)
            }

            override fun onRequestSuccessFromCache(data: GuideRequestResult, code: Int, fromCache: Boolean) {
                super.onRequestSuccessFromCache(data, code, fromCache)
                // Cached results are ignored, so only a network response changes the screen.
                if (!fromCache) {
                    if (data?.data?.tags == null) {
                        return
                    }
                    if (guideLang.langId == GuideThemeHelper.mCurrentLang) {
                        // filterNotNull drops null tags before they reach the lesson view.
                        mLessonList = data?.data?.tags!!.filterNotNull().toMutableList()
                        var v: View = circleColorView
                        // The tapped cell's rect is where the overlay circle is drawn from.
                        var rect: Rect = ViewUtils.getViewRect(v)
                        mGuideOverlayView.renderCircleView(guideLang, rect)
                        mGuideOverlayView.toggleScale()
                        mGuideLessonView.setLessons(mLessonList)
                        mGuideLessonView.startAnim()
                        // Moving to INTEREST is what makes the back button collapse the lessons
                        // instead of closing the screen.
                        GuideStep.currentStep = GuideStep.INTEREST
                        mBackView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onRequestFinish() {
                super.onRequestFinish()
                LoadingDialogManager.getInstance().forceDismiss()
            }
        })
    }

    fun onClickBack(view: View) {
        onBackPressed()
    }

    fun onClickSkip(view: View) {
        // Skip always uses state 1, so it always leads to the discover page, whatever the current
        // step.
        startGuideFinishAnim(1)

        var currentStep = GuideStep.currentStep

        // Any step other than LANGUAGE or INTEREST is reported as "task", the same as TASK.
        var position = if (currentStep == GuideStep.LANGUAGE) "language" else
            if (currentStep == GuideStep.INTEREST) "interest" else
                if (currentStep == GuideStep.TASK) "task" else "task"

        StatsManager.getInstance().onEventEndMap(this, GuideEvents.SKIP_EVENT, hashMapOf(Pair("position", position)))
    }


    // state: 0 打开订阅页, 1 打开发现页, 2 打开任务商店
    fun startGuideFinishAnim(state: Int) {
        // The root shrinks to 90%, and navigation waits for the end listener, so the screen
        // changes only after this animation completes.
        var animate: ViewPropertyAnimator = mRootView.animate().scaleX(0.9f).scaleY(0.9f)
        animate.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                PreferenceStore.putBoolean("key_guide_need_show", false)
                // A state outside 0 to 2 opens nothing, but the preference is still written and
                // the activity still finishes.
                when (state) {
                    0 -> {
                        MainActivity.start(this@GuideActivity, "subscribe")
                    }
                    1 -> {
                        MainActivity.start(this@GuideActivity, "discover")
                    }
                    2 -> {
                        // The task store gets the name of the language last stored in
                        // mCurrentLang.
                        TaskStoreActivity.start(this@GuideActivity, LanguageManager.getInstance().getLanguage(GuideThemeHelper.mCurrentLang).name, null, null, null, null)
                    }
                }
                finish()
                // Passing zero for both animations removes the default exit transition, matching
                // how start() opens this screen.
                overridePendingTransition(0, 0)
            }
        })
        animate.start()
    }


    override fun onBackPressed() {
        // Only on the language step does back take the default path and close the screen.
        if (GuideStep.currentStep == GuideStep.LANGUAGE) {
            super.onBackPressed()
        } else if (GuideStep.currentStep == GuideStep.INTEREST) {
            val runnable: Runnable = Runnable {
                mGuideOverlayView.toggleScale()
            }
            val delay = mGuideLessonView.getDelay()
            // The overlay collapse is timed to start one overlay animation before the lesson
            // view's delay ends. For example, a delay of 800 with a duration of 300 starts it
            // after 500 ms. Android's Handler treats a negative result as 0.
            mGuideOverlayView.postDelayed(runnable, (delay - mGuideOverlayView.ANIM_DURATION))
            mGuideLessonView.hideLessons()
            // The step is reset right away, before the delayed collapse runs, so a second back
            // press takes the LANGUAGE branch.
            GuideStep.currentStep = GuideStep.LANGUAGE
            mBackView.visibility = View.INVISIBLE
        } else if (GuideStep.currentStep == GuideStep.TASK) {
            // On the task step, the lesson view handles stepping back itself, and the step is not
            // changed here.
            mGuideLessonView.showPrevious()
        }
    }

    override fun onDestroy() {
        // Cancelling stops the infinite animators so they no longer run after the activity is
        // destroyed.
        mCloudAnimSet?.cancel()
        mCloudAnimSet = null
        super.onDestroy()
    }

}
