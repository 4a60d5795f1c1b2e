package com.quavivik.hssubtask.exercise

/**
 * Actions of the exercise score page, sent by ExerciseResultController: finish, try again, show
 * the analysis, and the page going away.
 */
interface ExerciseResultListener {
    fun exerciseAccomplete()

    fun exerciseAgain()

    fun exerciseAnalysis()

    fun exercisePageDestroy()
}
