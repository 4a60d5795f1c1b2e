/*
 * Builds the award toast in code as a vertical, centred pair of white text views over a dark
 * translucent background, filled in through the award and consecutiveDays setters.
 */
package com.quavivik.normandy.app.me.checkin

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.normandy.R

/**
 * The check-in award shown as a toast after a check-in: the coins won and the days in a row.
 */
class CheckInAwardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Declared before the init block, so both views already exist when init adds them.
     */
    private val mAwardView = TextView(context)
    private val mDaysView = TextView(context)

    /**
     * The initial 0 is stored without running the setter, so both text views stay empty until
     * award and consecutiveDays are set.
     */
    var award: Int = 0
        set(value) {
            field = value
            mAwardView.text = context.getString(R.string.check_in_award, value)
        }

    var consecutiveDays: Int = 0
        set(value) {
            field = value
            mDaysView.text = context.getString(R.string.check_in_consecutive_days, value)
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 16 dp converted to pixels and truncated; for example, density 2.75 gives 44.
        val padding = (resources.displayMetrics.density * 16).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33))
        mAwardView.setTextColor(Color.WHITE)
        mAwardView.textSize = 18f
        mDaysView.setTextColor(Color.WHITE)
        addView(mAwardView)
        addView(mDaysView)
    }
}
