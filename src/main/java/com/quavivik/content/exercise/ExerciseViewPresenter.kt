package com.quavivik.content.exercise

import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseAnswerResult
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.content.exercise.view.ExerciseChoiceCardView

/**
 * Runs a quiz on an ExerciseView: puts the questions on its pages (shuffled when the subtask asks
 * for it), collects the answers the cards report, moves between questions and hands the answers
 * over when the quiz is submitted.
 */
class ExerciseViewPresenter(private val view: ExerciseView) : ExerciseChoiceCardView.ExerciseChoiceCardCallback {

    interface ExerciseViewListener {
        fun onAnswerCompleted(headWordAnswerResult: ExerciseAnswerResult)

        fun onAnswerProgress(current: Int, total: Int)

        fun onAnsweredItem(question: QuestionItemsEntity?, answer: ExerciseAnswer?, result: Boolean)
    }

    private val listeners = mutableListOf<ExerciseViewListener>()

    private var questions: List<QuestionItemsEntity> = emptyList()

    /** The latest answer to each question, by question id, in the order first answered. */
    private val answers = LinkedHashMap<Int, ExerciseAnswer>()

    private val answeredQuestions = mutableListOf<QuestionItemsEntity>()

    private var startTime = 0L

    fun registerExerciseViewListener(listener: ExerciseViewListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * @param isShowResult the questions carry earlier answers and are shown with their results
     * @param randomOrder shuffle the questions (not when showing results)
     */
    fun setupView(cmsData: ExerciseCmsData, isShowResult: Boolean, soundSwitch: Boolean, randomOrder: Boolean) {
        val items = cmsData.questionItems ?: emptyList<QuestionItemsEntity>()
        questions = if (randomOrder && !isShowResult) items.shuffled() else items
        answers.clear()
        answeredQuestions.clear()
        startTime = System.currentTimeMillis()
        view.setQuestions(questions, isShowResult)
    }

    /**
     * The questions answered so far, in the order first answered.
     */
    fun getAnsweredQuestions(): MutableList<QuestionItemsEntity> = answeredQuestions

    override fun onAnswerQuestion(data: QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean) {
        if (data != null && answer != null) {
            answers[data.itemID] = answer
            if (!answeredQuestions.contains(data)) {
                answeredQuestions.add(data)
            }
        }
        listeners.forEach { it.onAnsweredItem(data, answer, isCorrect) }
    }

    /**
     * Submits the quiz: every answer given and the time taken.
     */
    override fun onUploadAnswerScore() {
        val result = ExerciseAnswerResult()
        result.duration = System.currentTimeMillis() - startTime
        result.result = answers.values.toList()
        listeners.forEach { it.onAnswerCompleted(result) }
    }

    override fun onLookPreviousPage() {
        view.showPage(view.currentItem - 1)
    }

    override fun onLookNextPage() {
        view.showPage(view.currentItem + 1)
    }

    /**
     * Shows the submitted quiz again from the first question, with the results.
     */
    override fun onLookResultPage() {
        view.setShowResult(true)
        view.setQuestions(questions, true)
    }

    override fun onNextQuestionClick() {
        val next = view.currentItem + 1
        if (next < questions.size) {
            view.showPage(next)
            listeners.forEach { it.onAnswerProgress(next, questions.size) }
        }
    }

    /**
     * The card shows the explanation itself.
     */
    override fun onShowExp() {
    }
}
