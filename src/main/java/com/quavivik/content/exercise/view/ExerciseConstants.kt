/*
 * Holds one shared string key constant for exercise code.
 */
package com.quavivik.content.exercise.view

class ExerciseConstants {
    companion object {
        val KEY_EXERCISE_TRIN_TIPS = "key_exercise_trin_tips"
    }
}
