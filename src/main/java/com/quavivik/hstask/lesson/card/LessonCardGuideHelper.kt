package com.quavivik.hstask.lesson.card

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.common.preference.PreferenceHelper
import com.quavivik.hstask.R

/**
 * The one-time hint on the lesson cards: a dimmed layer over the screen with a line under the study
 * entry of the current card. A tap anywhere removes it, and it is not shown again.
 */
object LessonCardGuideHelper {

    private const val KEY_STUDY_GUIDE_SHOWN = "lesson_card_study_guide_shown"

    fun showStudyGuide(activity: Activity?, rect: Rect?) {
        if (activity == null || activity.isFinishing || rect == null || rect.isEmpty) {
            return
        }
        val prefs = PreferenceHelper.getInstance(activity)
        if (prefs.getBoolean(KEY_STUDY_GUIDE_SHOWN, false)) {
            return
        }
        prefs.putBoolean(KEY_STUDY_GUIDE_SHOWN, true)
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val layer = FrameLayout(activity)
        layer.setBackgroundColor(Color.parseColor("#99000000"))
        val hint = TextView(activity)
        hint.setText(R.string.lesson_card_study_guide)
        hint.setTextColor(Color.WHITE)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.START)
        val location = IntArray(2)
        content.getLocationOnScreen(location)
        lp.leftMargin = Math.max(rect.left - location[0], 0)
        lp.topMargin = Math.max(rect.bottom - location[1], 0)
        layer.addView(hint, lp)
        layer.setOnClickListener { content.removeView(layer) }
        content.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
