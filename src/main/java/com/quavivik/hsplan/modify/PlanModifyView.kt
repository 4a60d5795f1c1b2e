/*
 * Builds one RadioButton for each entry of R.array.plan_duration_minutes, tagged with its minute
 * count. Every check change is compared with mPlanDuration, and the listener hears only values
 * that differ from it. setPlanDuration stores the value before checking its button, so the change
 * event that check fires finds the two equal and stays silent.
 */
package com.quavivik.hsplan.modify

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.quavivik.hsplan.R

/**
 * Header of the plan settings list: one choice per daily target (in minutes, from
 * R.array.plan_duration_minutes). Picking another tells the listener the new target.
 */
class PlanModifyView(context: Context) : LinearLayout(context) {

    private val mDurationGroup: RadioGroup
    private val mDurations: IntArray = context.resources.getIntArray(R.array.plan_duration_minutes)
    private var mListener: OnPlanModifyViewListening? = null
    private var mPlanDuration = 0

    init {
        View.inflate(context, R.layout.view_plan_modify, this)
        mDurationGroup = findViewById(R.id.plan_modify_duration_group)
        for (duration in mDurations) {
            val button = RadioButton(context)
            // Buttons made in code have no id, and RadioGroup.check and checkedId need a distinct
            // id for each button.
            button.id = View.generateViewId()
            button.tag = duration
            button.text = context.getString(R.string.plan_duration_minutes, duration)
            mDurationGroup.addView(button)
        }
        mDurationGroup.setOnCheckedChangeListener { group, checkedId ->
            val duration = group.findViewById<View>(checkedId)?.tag as Int? ?: return@setOnCheckedChangeListener
            if (duration != mPlanDuration) {
                mPlanDuration = duration
                mListener?.onPlanChanged(duration)
            }
        }
    }

    /** Marks the current target (minutes) without telling the listener. */
    fun setPlanDuration(duration: Int) {
        mPlanDuration = duration
        for (i in 0 until mDurationGroup.childCount) {
            val button = mDurationGroup.getChildAt(i) as RadioButton
            // A value absent from the array checks no button, yet mPlanDuration still holds it, so
            // picking any listed button then reports a change.
            if (button.tag == duration) {
                mDurationGroup.check(button.id)
            }
        }
    }

    fun setListener(listener: OnPlanModifyViewListening) {
        mListener = listener
    }
}
