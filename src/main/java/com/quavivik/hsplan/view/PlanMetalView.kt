/*
 * Inflates five medal icons, remembers the day count passed to displayMetal, and switches each
 * icon to its earned drawable once that count reaches the icon's threshold. Tapping an icon while
 * mClickable is true logs a tracking event and opens PlanMedalDialog for that threshold. Whether
 * the medal counts as earned is worked out from the stored count. setMedalSize resizes each direct
 * child of this view.
 */
package com.quavivik.hsplan.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsplan.PlanMedalDialog
import com.quavivik.hsplan.R
import com.quavivik.hsplan.PlanBIConstants

/**
 * Shows five medals for the 1, 7, 30, 100 and 365 day thresholds; call displayMetal to light them.
 */
class PlanMetalView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var medalIcon1: ImageView
    private var medalIcon7: ImageView
    private var medalIcon30: ImageView
    private var medalIcon100: ImageView
    private var medalIcon365: ImageView

    /**
     * Holds the last value given to displayMetal, and showMedal compares it with the tapped
     * threshold.
     */
    private var days: Int = 0

    /**
     * When false, taps on the medals are ignored completely, and no tracking event is logged
     * either.
     */
    var mClickable = true

    // must be initialized before the init block registers it on the medals
    val onClick = { view: View ->
        if (mClickable) {
            // record onClick action
            EventTracker.getInstance().start(context, PlanBIConstants.EVENT_MEDAL_CLICK).commitEvent()
            // Maps the tapped icon's id to its day threshold, and any other id does nothing.
            when (view.id) {
                R.id.plan_medal_1 -> showMedal(1)
                R.id.plan_medal_7 -> showMedal(7)
                R.id.plan_medal_30 -> showMedal(30)
                R.id.plan_medal_100 -> showMedal(100)
                R.id.plan_medal_365 -> showMedal(365)
            }
        }
    }

    /**
     * The layout is inflated into this view, so findViewById finds the medal ids among its
     * descendants, and one onClick lambda serves all five icons.
     */
    init {
        View.inflate(context, R.layout.view_plan_metal, this@PlanMetalView)
        medalIcon1 = findViewById(R.id.plan_medal_1)
        medalIcon7 = findViewById(R.id.plan_medal_7)
        medalIcon30 = findViewById(R.id.plan_medal_30)
        medalIcon100 = findViewById(R.id.plan_medal_100)
        medalIcon365 = findViewById(R.id.plan_medal_365)

        medalIcon1.setOnClickListener(onClick)
        medalIcon7.setOnClickListener(onClick)
        medalIcon30.setOnClickListener(onClick)
        medalIcon100.setOnClickListener(onClick)
        medalIcon365.setOnClickListener(onClick)
    }

    private fun showMedal(medal: Int) {
        // Needs an Activity context or the cast throws. A medal counts as earned once days reaches
        // its threshold, and days stays 0 until displayMetal.
        PlanMedalDialog.show(context as Activity, medal, days >= medal, 0)
    }

    /**
     * Each call sets all five icons again, so day 45 lights 1, 7 and 30, and a later call with 5
     * turns 7 and 30 back to unearned.
     */
    fun displayMetal(day: Int) {
        days = day
        medalIcon1.setImageResource(if (day >= 1) R.drawable.hsplan_medal_1_get else R.drawable.hsplan_medal_1)
        medalIcon7.setImageResource(if (day >= 7) R.drawable.hsplan_medal_7_get else R.drawable.hsplan_medal_7)
        medalIcon30.setImageResource(if (day >= 30) R.drawable.hsplan_medal_30_get else R.drawable.hsplan_medal_30)
        medalIcon100.setImageResource(if (day >= 100) R.drawable.hsplan_medal_100_get else R.drawable.hsplan_medal_100)
        medalIcon365.setImageResource(if (day >= 365) R.drawable.hsplan_medal_365_get else R.drawable.hsplan_medal_365)
    }

    fun setMedalSize(width: Int, height: Int, padding: Int) {

        // The range is empty when there are no children, and each child gets fresh LinearLayout
        // params, which drops any weight or margins set in the layout.
        for (i in 0..childCount - 1) {
            getChildAt(i).setPadding(padding, padding, padding, padding)

            getChildAt(i).layoutParams = LinearLayout.LayoutParams(width, height)
        }

    }

}
