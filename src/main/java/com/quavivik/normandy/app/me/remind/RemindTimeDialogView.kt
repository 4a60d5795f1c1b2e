/*
 * Builds the reminder dialog body in code, stacking the title, the message and a styled 24-hour
 * time picker; callers set the texts and the time, and hear changes through one callback.
 */
package com.quavivik.normandy.app.me.remind

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import com.quavivik.normandy.R

/**
 * The body of the study-reminder dialog (RemindImpl): a title, an optional message and the time
 * picker, reporting each change of the picked time.
 */
class RemindTimeDialogView(context: Context) : LinearLayout(context) {

    private val mTitleView = TextView(context)
    private val mMessageView = TextView(context)
    private val mTimePicker = TimePicker(context, null, 0, R.style.remind_time_picker)

    init {
        orientation = VERTICAL
        val padding = (resources.displayMetrics.density * 16).toInt()
        // No bottom padding, so the picker sits at the view's bottom edge.
        setPadding(padding, padding, padding, 0)
        mTitleView.textSize = 17f
        addView(mTitleView)
        addView(mMessageView)
        mTimePicker.setIs24HourView(true)
        addView(mTimePicker)
    }

    fun setTitle(resId: Int) {
        mTitleView.setText(resId)
    }

    fun setMessage(message: String) {
        mMessageView.text = message
    }

    fun setMessageVisibility(visibility: Int) {
        mMessageView.visibility = visibility
    }

    @Suppress("DEPRECATION")
    fun setTime(hour: Int, minute: Int) {
        // Hours run from 0 to 23 because the picker is in 24-hour view; for example, 21 and 30
        // show as 21:30.
        mTimePicker.currentHour = hour
        mTimePicker.currentMinute = minute
    }

    fun setOnTimeChangeListener(listener: (hour: Int, minute: Int) -> Unit) {
        // The picker keeps one listener, so a later call replaces the earlier callback; the picker
        // view argument is dropped.
        mTimePicker.setOnTimeChangedListener { _, h, m -> listener(h, m) }
    }
}
