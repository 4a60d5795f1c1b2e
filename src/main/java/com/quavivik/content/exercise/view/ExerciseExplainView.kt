/*
 * Shows a question's explanation in two stacked text views: the question's solution, rendered from
 * HTML with HtmlSpanner, above a plain analysis line. setData fills both views, and the analysis
 * view is hidden whenever its text is null or empty.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.hsmark.htmlspanner.HtmlSpanner

/**
 * The explanation of a question: its solution (HTML) and the analysis of the expected answer.
 */
class ExerciseExplainView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val solutionView = TextView(context)
    private val analysisView = TextView(context)

    init {
        orientation = VERTICAL
        addView(solutionView)
        addView(analysisView)
    }

    fun setData(question: QuestionItemsEntity?, analysis: String?) {
        val solution = question?.solution
        // A null question or an empty solution gives empty text without parsing any HTML.
        solutionView.text = if (TextUtils.isEmpty(solution)) "" else HtmlSpanner().fromHtml(solution)
        analysisView.text = analysis ?: ""
        analysisView.visibility = if (TextUtils.isEmpty(analysis)) GONE else VISIBLE
    }

    /**
     * Clears both texts but leaves the analysis view's visibility as the last setData call set it.
     */
    fun reset() {
        solutionView.text = ""
        analysisView.text = ""
    }
}
