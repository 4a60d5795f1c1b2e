/*
 * Builds the body of a plan-completion share card. Construction inflates the layout, caches the
 * child views, gives the day count the Mohave font and loads the account avatar when one is set.
 * initView must then be called with the finished day count and background data. It derives a medal
 * level from the count, shows the medal and the day number, and tints the day text from the
 * background's colour string.
 */
package com.quavivik.hsplan.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.common.util.Logger
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsplan.R
import com.quavivik.hsplan.api.PlanShareBackgroundResult
import com.lordario.andex.view.find
import android.view.View

class PlanFinishShareContentView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * All four views are assigned in init from the inflated layout, before initView can use them.
     */
    lateinit var planTodayView: TextView
    lateinit var planMedalCountView: TextView
    lateinit var planMedalView: PlanMetalView
    lateinit var planShareLayout: LinearLayout

    init {
        View.inflate(context, R.layout.view_plan_share_content, this)

        planShareLayout = find(R.id.plan_share_layout) as LinearLayout
        planTodayView = find(R.id.plan_finish_day) as TextView
        planMedalCountView = find(R.id.plan_medal_count_view) as TextView
        planMedalView = find(R.id.plan_metal_view) as PlanMetalView

        val mohave = Typeface.createFromAsset(context.assets, "fonts/Mohave.ttf")
        planTodayView.typeface = mohave

        // The loader runs only for a non-empty avatar, so with no user info or avatar the avatar
        // view is left as inflated.
        if (!TextUtils.isEmpty(AccountManager.getInstance().userInfo?.avatar)) {
            HJImageLoaderHammer.displayImage(AccountManager.getInstance().userInfo?.avatar, find(R.id.user_avatar) as ImageView)
        }

    }

    fun initView(day: Int, planShareBackgroundData: PlanShareBackgroundResult.PlanShareBackgroundData) {
        // 初始化勋章
        planMedalView.setMedalSize(56, 56, 8)

        planMedalCountView.text = context.resources.getString(R.string.plan_detail_header_medal_title,
                when (day) {
                    0 -> 0
                    in 1..6 -> 1
                    in 7..29 -> 2
                    in 30..99 -> 3
                    in 100..364 -> 4
                    else -> 5
                }
        )

        planMedalView.displayMetal(day)
        planMedalView.mClickable = false
        planTodayView.text = day.toString()
        // 颜色格式无效时只记录日志
        try {
            // A '#' is prefixed here, so textColor must hold bare hex digits such as FF8800.
            planTodayView.setTextColor(Color.parseColor("#" + planShareBackgroundData.textColor))
        } catch (e: Exception) {
            Logger.d(e.message)
        }
    }
}
