/*
 * Shows one exercise question in a card: it inflates a layout with a body container and a bottom
 * bar, fills the container with an option or spoken body for the question's type, and passes
 * answers and bar clicks on to an outer callback. Each bottom-bar update goes through
 * updateBottomViewExerciseChoiceState, which adds whether the question has a solution and whether
 * the last answer was correct. The next, previous and upload clicks stop audio playback and cancel
 * oral scoring before calling the callback, while the solution clicks only open the explanation.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.quavivik.content.exercise.ExerciseExplainController
import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionType
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView.ExerciseChoiceState
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.oraleval.HSOralEvalHammer
import com.quavivik.hsutils.select

/**
 * Implements the bottom bar's listener, so the bar's clicks land in the on...Click overrides
 * below.
 */
class ExerciseChoiceCardView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr), IExerciseChoiceBottomViewListener {
    var exerciseChoiceCardCallback: ExerciseChoiceCardCallback? = null

    private var bodyContainerView: FrameLayout? = null
    private var questionBottomBar: ExerciseChoiceCardBottomView? = null

    private var exerciseExplainController: ExerciseExplainController? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Runs before the property initializers declared below it, so during initView
     * currentQuestionItemsEntity is null and the first bar update gets hasSolution() false.
     */
    init {

        initView()
    }

    private var currentQuestionItemsEntity: QuestionItemsEntity? = null
    private var isLastQuestionItem = false
    private var isShowResultMode = false // 题目是否是查看结果

    /**
     * Set only by answerCallback and sent to the bar on every state update; setData leaves it as
     * it was, so a new question starts with the previous answer's value.
     */
    private var answerIsCorrect = false

    /**
     * Handed to whichever body view setData creates, so answers and state changes from either body
     * come back through this object.
     */
    val answerCallback: IExerciseViewAnswerCallback = object : IExerciseViewAnswerCallback {
        override fun onUpdateBottomViewExerciseState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState) {
            updateBottomViewExerciseChoiceState(state)
            // A right answer hides the bar, and the quiz goes on by itself: to the next question, or
            // after the last one to the score.
            if (state == ExerciseChoiceState.NONE) {
                exerciseChoiceCardCallback?.onNextQuestionClick()
            } else if (state == ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT) {
                exerciseChoiceCardCallback?.onUploadAnswerScore()
            }
        }

        override fun onAnswerQuestion(data: QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean) {
            this@ExerciseChoiceCardView.answerIsCorrect = isCorrect
            exerciseChoiceCardCallback?.onAnswerQuestion(data, answer, isCorrect)
        }
    }

    /**
     * Implemented by the owner of the card, which drives paging and score upload.
     */
    interface ExerciseChoiceCardCallback {
        fun onAnswerQuestion(data: QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean)

        /**
         * 上传答题分数
         */
        fun onUploadAnswerScore()

        /**
         * 查看上一页
         */
        fun onLookPreviousPage()


        /**
         * 查看下一页
         */
        fun onLookNextPage()

        /**
         * 查看结果
         */
        fun onLookResultPage()

        /**
         * 下一题按钮
         */
        fun onNextQuestionClick()

        /**
         * 显示解释
         */
        fun onShowExp()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_choice_card_view, this)

        bodyContainerView = findViewById<FrameLayout>(R.id.exercise_choice_card_container)
        questionBottomBar = findViewById<ExerciseChoiceCardBottomView>(R.id.exercise_choice_card_bottom_bar)
        questionBottomBar?.setListener(this)

        // Starts the bar in NONE before any question is set.
        updateBottomViewExerciseChoiceState(ExerciseChoiceState.NONE)
    }


    /**
     * Null data does nothing, keeping the previous question, flags and body.
     */
    fun setData(data: QuestionItemsEntity?, isShowResultMode: Boolean = false, isLastQuestionItem: Boolean = false) {

        data?.let { data ->

            this@ExerciseChoiceCardView.isShowResultMode = isShowResultMode
            this@ExerciseChoiceCardView.isLastQuestionItem = isLastQuestionItem

            currentQuestionItemsEntity = data
            // A new explain controller is built for each question, so the solution buttons always
            // show the current question's solution.
            exerciseExplainController = ExerciseExplainController(context).setData(data)

            //根据不同状态 更新底部按钮
            val questionState = isShowResultMode.select(ExerciseChoiceState.RESULTS, ExerciseChoiceState.NONE)
            // Runs after currentQuestionItemsEntity is set, so hasSolution() reflects this
            // question; for example isShowResultMode true gives RESULTS and false gives NONE.
            updateBottomViewExerciseChoiceState(questionState)

            //设置内容
            bodyContainerView?.removeAllViews()

            // The old body was removed above, so a type that matches neither branch leaves the
            // container empty.
            when (data.questionType) {
                QuestionType.OPTION -> {
                    val view = ExerciseOptionBodyContainerView(context)
                    bodyContainerView?.addView(view)
                    view.setData(data, isShowResultMode, isLastQuestionItem, answerCallback)
                }
                QuestionType.SPOKEN -> {
                    val view = ExerciseSpokenBodyContainerView(context)
                    bodyContainerView?.addView(view)
                    view.setData(data, isShowResultMode, isLastQuestionItem, answerCallback)
                }
            }
        }
    }

    fun updateBottomViewExerciseChoiceState(state: ExerciseChoiceState) {
        // Bar state, solution presence and correctness go together on every call, including those
        // made by the body views through answerCallback.
        questionBottomBar?.uploadState(state, hasSolution(), answerIsCorrect)
    }

    /**
     * False for a null question or a null or empty solution.
     */
    private fun hasSolution(): Boolean = !TextUtils.isEmpty(currentQuestionItemsEntity?.solution)


    /**
     * The bar switches to uploading before the callback, so it shows that state while the score is
     * uploaded.
     */
    override fun onAfterAnswerLastClick() {
        PlayControl.getInstance().stop()
        HSOralEvalHammer.instance.cancelScore()//关闭识别

        //设置底部按钮为上传中状态
        updateBottomViewExerciseChoiceState(ExerciseChoiceState.AFTER_ANSWER_UPLOADING)

        //callback
        exerciseChoiceCardCallback?.onUploadAnswerScore()
    }


    override fun onResultsNextClick() {
        PlayControl.getInstance().stop()
        HSOralEvalHammer.instance.cancelScore()//关闭识别

        //callback
        exerciseChoiceCardCallback?.onLookNextPage()
    }

    override fun onResultsPreClick() {
        PlayControl.getInstance().stop()
        HSOralEvalHammer.instance.cancelScore()//关闭识别

        //callback
        exerciseChoiceCardCallback?.onLookPreviousPage()
    }

    /**
     * Unlike the paging clicks, this one leaves audio and scoring running.
     */
    override fun onResultsSolutionClick() {
        //显示解释
        exerciseExplainController?.showExplainView(this)
        exerciseChoiceCardCallback?.onShowExp()
    }

    override fun onAfterAnswerNextClick() {
        PlayControl.getInstance().stop()
        HSOralEvalHammer.instance.cancelScore()//关闭识别

        //callback
        exerciseChoiceCardCallback?.onNextQuestionClick()
    }

    /**
     * Same as onResultsSolutionClick, but reached from the bar's after-answer state.
     */
    override fun onAfterAnswerSolutionClick() {
        //显示解释
        exerciseExplainController?.showExplainView(this)
        exerciseChoiceCardCallback?.onShowExp()
    }

}
