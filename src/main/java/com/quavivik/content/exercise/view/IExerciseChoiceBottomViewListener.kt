package com.quavivik.content.exercise.view

/**
 * The taps on a question card's bottom bar: after answering (see the explanation, next question,
 * submit after the last one) and on the results (previous, explanation, next).
 */
interface IExerciseChoiceBottomViewListener {
    fun onAfterAnswerSolutionClick()

    fun onAfterAnswerNextClick()

    fun onAfterAnswerLastClick()

    fun onResultsPreClick()

    fun onResultsSolutionClick()

    fun onResultsNextClick()
}
