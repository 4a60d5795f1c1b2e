package com.quavivik.content.exercise.view

import android.content.Context
import android.util.AttributeSet

/**
 * The practice recorder under a spoken question: the same recorder, for attempts that are scored
 * but not counted as the answer.
 */
class ExerciseTrainRecordAudioView(context: Context, attrs: AttributeSet) : ExerciseRecordAudioView(context, attrs)
