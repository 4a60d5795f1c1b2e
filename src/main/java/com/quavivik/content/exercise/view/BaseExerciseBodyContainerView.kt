package com.quavivik.content.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity

/**
 * The body of a question card (the options, or the sentence to say); it reports the answer
 * through the callback.
 */
abstract class BaseExerciseBodyContainerView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context!!, attrs, defStyleAttr) {

    abstract fun setData(data: QuestionItemsEntity?, showResultMode: Boolean, isLastQuestionItem: Boolean, callback: IExerciseViewAnswerCallback?)
}
