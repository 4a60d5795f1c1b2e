/*
 * Implements the bottom bar of a choice-exercise card as a FrameLayout that inflates one layout
 * holding two button groups, one for after an answer and one for reviewing results, and shows only
 * one group at a time. Callers register a listener with setListener, then drive the bar with
 * uploadState. uploadState stores the state, sets the bar's visibility, picks a group, enables or
 * disables buttons and fades the bar in. Each click goes through onClick, which drops rapid
 * repeats and calls the listener by button id and, for the next button, by the stored state.
 */
package com.quavivik.content.exercise.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView.ExerciseChoiceState.*

class ExerciseChoiceCardBottomView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context!!, attrs, defStyleAttr), View.OnClickListener {

    // Delegates with defStyleAttr 0, although the primary constructor already gives attrs and
    // defStyleAttr defaults.
    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0)

    // Time in milliseconds of the last accepted click; it starts at 0, so the first click always
    // passes the 1000 ms check.
    private var lastButtonClickTime: Long = 0
    private var exerciseChoiceBottomViewListener: IExerciseChoiceBottomViewListener? = null
    // Written only by uploadState and read by onClick to choose which callback the shared next
    // button fires.
    private var exerciseChoiceState = ExerciseChoiceState.NONE
    // Null until initView assigns it, and null for good if the layout lacks the id, which is why
    // every use goes through ?. calls.
    var afterAnswerWrapper: View? = null
    var afterAnswerSolution: View? = null
    var afterAnswerNext: View? = null
    var afterAnswerSolutionDivider: View?=null
    var afterAnswerImage: ImageView?=null
    var afterAnswerText: TextView?=null

    var resultsWrapper: View?= null
    var resultsPre: View?=null
    var resultsSolution: View?=null
    var resultsSolutionDivider: View?=null
    var resultsNext: View?=null

    // Properties and init blocks run in declaration order, so this block must stay below the view
    // fields, or their null initializers would overwrite what initView finds.
    init {
        initView()
    }

    private fun initView() {
        // Passing this as root attaches the inflated children directly to this FrameLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_exercise_choice_card_bottom,this)
        afterAnswerWrapper = findViewById(R.id.exercise_choice_after_answer)
        afterAnswerSolution = findViewById(R.id.exercise_choice_after_answer_solution)
        afterAnswerSolutionDivider = findViewById(R.id.exercise_choice_after_answer_solution_divider)
        afterAnswerNext = findViewById(R.id.exercise_choice_after_answer_next)
        afterAnswerImage = findViewById(R.id.exercise_choice_after_next_image)
        afterAnswerText = findViewById(R.id.exercise_choice_after_next_text)

        resultsWrapper = findViewById(R.id.exercise_choice_results)
        resultsPre = findViewById(R.id.exercise_choice_results_pre)
        resultsSolution = findViewById(R.id.exercise_choice_results_solution)
        resultsSolutionDivider = findViewById(R.id.exercise_choice_results_solution_divider)
        resultsNext = findViewById(R.id.exercise_choice_results_next)

        // All five buttons share this view as their listener, and onClick tells them apart by view
        // id.
        addClickListener(afterAnswerSolution)
        addClickListener(afterAnswerNext)
        addClickListener(resultsPre)
        addClickListener(resultsSolution)
        addClickListener(resultsNext)
    }

    override fun onClick(v: View?) {
        // Example: clicks at 5000 and 5600 ms give a difference of 600, so the second is ignored;
        // the ignored click does not update the timestamp, so a click at 6100 (difference 1100)
        // passes.
        val timeDiff = System.currentTimeMillis() - lastButtonClickTime
        if (timeDiff < 1000) {
            return
        }
        lastButtonClickTime = System.currentTimeMillis()
        when (v?.id) {
            R.id.exercise_choice_after_answer_solution -> {
                exerciseChoiceBottomViewListener?.onAfterAnswerSolutionClick()
            }

            R.id.exercise_choice_after_answer_next -> {
                // The same next button means "next question" in AFTER_ANSWER, and the
                // last-question callback in AFTER_ANSWER_LAST and AFTER_ANSWER_UPLOAD_ERROR; other
                // states ignore the click.
                when (exerciseChoiceState) {
                    ExerciseChoiceState.AFTER_ANSWER -> exerciseChoiceBottomViewListener?.onAfterAnswerNextClick()
                    ExerciseChoiceState.AFTER_ANSWER_LAST -> exerciseChoiceBottomViewListener?.onAfterAnswerLastClick()
                    ExerciseChoiceState.AFTER_ANSWER_UPLOAD_ERROR -> exerciseChoiceBottomViewListener?.onAfterAnswerLastClick()
                    else -> {
                    }
                }
            }

            R.id.exercise_choice_results_pre -> {
                exerciseChoiceBottomViewListener?.onResultsPreClick()
            }

            R.id.exercise_choice_results_solution -> {
                exerciseChoiceBottomViewListener?.onResultsSolutionClick()
            }

            R.id.exercise_choice_results_next -> {
                exerciseChoiceBottomViewListener?.onResultsNextClick()
            }

        }
    }

    fun addClickListener(view: View?) {
        view?.setOnClickListener(this)
    }

    /**
     * 根据状态设置底部区域显示与否
     *
     * @param state          状态
     * @param hasSolution 答案是否带解析
     */
    fun uploadState(state: ExerciseChoiceState, hasSolution: Boolean = true, answerIsCorrect: Boolean = false) {
        exerciseChoiceState = state
        // Only NONE and AFTER_ANSWER_LAST_CORRECT hide the bar. AFTER_ANSWER_UPLOAD_SUCCESS has no
        // branch below, so it shows the bar with both groups left as the previous call set them.
        visibility = if (exerciseChoiceState == NONE || exerciseChoiceState == AFTER_ANSWER_LAST_CORRECT) View.GONE else View.VISIBLE
        when (exerciseChoiceState) {
            AFTER_ANSWER -> {
                showAfterAnswer(hasSolution)
                afterAnswerImage?.visibility = View.GONE
                afterAnswerNext?.isEnabled = true
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_next)
            }
            AFTER_ANSWER_LAST -> {
                showAfterAnswer(hasSolution)
                afterAnswerNext?.isEnabled = true
                afterAnswerImage?.visibility = View.GONE
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_see_result)
            }
            AFTER_ANSWER_LAST_CORRECT -> {
                showAfterAnswer(false)
                visibility = View.GONE
            }
            AFTER_ANSWER_UPLOADING -> {
                // 正确的时候不显示解析
                showAfterAnswer(hasSolution && !answerIsCorrect)
                afterAnswerNext?.isEnabled = false
                afterAnswerImage?.visibility = View.VISIBLE
                // A drawable is fetched and started on every uploading call, and next stays
                // disabled while it spins.
                val drawable: AnimationDrawable = resources.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable
                afterAnswerImage?.setImageDrawable(drawable)
                drawable.start()
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_upload)
            }
            AFTER_ANSWER_UPLOAD_ERROR -> {
                // 正确的时候不显示解析
                showAfterAnswer(hasSolution && !answerIsCorrect)
                afterAnswerNext?.isEnabled = true
                afterAnswerImage?.visibility = View.GONE
                afterAnswerText?.setText(R.string.exercise_choice_card_bottom_see_result)
            }
            // RESULTS leaves the previous and next enabled flags as earlier states set them.
            RESULTS -> {
                showResults(hasSolution)
            }
            RESULTS_FIRST -> {
                showResults(hasSolution)
                resultsPre?.isEnabled = false
                resultsNext?.isEnabled = true
            }
            RESULTS_LAST -> {
                showResults(hasSolution)
                resultsPre?.isEnabled = true
                resultsNext?.isEnabled = false
            }
            RESULTS_SINGLE -> {
                showResults(hasSolution)
                resultsPre?.isEnabled = false
                resultsNext?.isEnabled = false
            }
            else -> {
            }
        }
        // Each call that leaves the bar visible restarts the fade from fully transparent over 200
        // ms, even if the bar was already showing.
        if (visibility == View.VISIBLE) {
            val objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
            objectAnimator.duration = 200
            objectAnimator.start()
        }
    }

    fun setListener(listener: IExerciseChoiceBottomViewListener) {
        exerciseChoiceBottomViewListener = listener
    }

    private fun showAfterAnswer(hasSolution: Boolean) {
        afterAnswerWrapper?.visibility = View.VISIBLE
        resultsWrapper?.visibility = View.GONE
        // The solution button is disabled as well as hidden, so it cannot fire while gone.
        afterAnswerSolution?.isEnabled = hasSolution
        afterAnswerSolution?.visibility = if (hasSolution) View.VISIBLE else View.GONE
        afterAnswerSolutionDivider?.visibility = if (hasSolution) View.VISIBLE else View.GONE
    }

    // Unlike showAfterAnswer, this changes only the visibility of the solution button, not whether
    // it is enabled.
    private fun showResults(hasSolution: Boolean) {
        resultsWrapper?.visibility = View.VISIBLE
        afterAnswerWrapper?.visibility = View.GONE
        resultsSolution?.visibility = if (hasSolution) View.VISIBLE else View.GONE
        resultsSolutionDivider?.visibility = if (hasSolution) View.VISIBLE else View.GONE
    }

    // The AFTER_ANSWER states route uploadState through showAfterAnswer and the RESULTS states
    // through showResults. NONE only hides the bar, and AFTER_ANSWER_UPLOAD_SUCCESS has no branch
    // of its own.
    enum class ExerciseChoiceState {
        NONE,  //正常答题,无variant父布局

        AFTER_ANSWER,  //答题后,下一题

        AFTER_ANSWER_LAST,  //答题后,查看结果

        AFTER_ANSWER_LAST_CORRECT,  //最后一道,答对

        AFTER_ANSWER_UPLOADING, // 上传中

        AFTER_ANSWER_UPLOAD_SUCCESS, // 上传成功

        AFTER_ANSWER_UPLOAD_ERROR, // 上传失败

        RESULTS,  //下一题，下一套

        RESULTS_FIRST,  //查看上一题，下一题，下一套

        RESULTS_LAST,  //查看上一题，下一题，下一套

        RESULTS_SINGLE //查看上一题，下一题
    }
}
