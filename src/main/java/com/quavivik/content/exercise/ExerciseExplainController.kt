/*
 * Shows one exercise question's explanation in a popup placed at the bottom of the window.
 * initView inflates the layout, keeps the explanation view and wires up closing. setData parses
 * the question's answer and passes its analysis to that view. It returns the controller, so a call
 * to showExplainView can follow it.
 */
package com.quavivik.content.exercise

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.quavivik.content.exercise.helper.AnswerHelper
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.content.exercise.view.ExerciseExplainView
import com.quavivik.hsview.BasePopupController

class ExerciseExplainController(context: Context) : BasePopupController(context) {

    private var explainView: ExerciseExplainView? = null

    override fun initView(): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_exercise_explain_pw, null, false)!!
        explainView = rootView.findViewById(R.id.exercise_exp_view)

        rootView.findViewById<View>(R.id.exercise_exp_close).setOnClickListener{
            dismissWithAnim()
        }

        // This runs on every dismissal, whether from the close button or any other way, so the
        // view is reset each time.
        popOnDismissListener = PopupWindow.OnDismissListener {
            explainView?.reset()
        }

        return rootView
    }

    fun showExplainView(anchor: View){
        popup?.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        showWithAnim()
    }

    /**
     * Does nothing but return the controller while explainView is still null.
     */
    fun setData(qi: ExerciseCmsData.QuestionItemsEntity?) : ExerciseExplainController?{
        explainView?.let{
            val answers = AnswerHelper.parseAnswer(qi)
            // If parseAnswer returns null, analysis is null, but the view is still given the
            // question.
            val analyze = answers?.analysis
            it.setData(qi, analyze)
        }
        return this
    }

}
