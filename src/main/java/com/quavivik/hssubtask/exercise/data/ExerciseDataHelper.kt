/*
 * Keeps spoken-exercise file paths in an in-process map keyed by the prefixed exercise id, so they
 * last only as long as the process.
 */
package com.quavivik.hssubtask.exercise.data

object ExerciseDataHelper {
    val KEY_EXERCISE_SPOKEN = "key_exercise_spoken"
    val spokenMap = mutableMapOf<String, String>()
    fun saveExerciseSpokenData(id: Int?, path: String?) {
        if (id != null && path != null) {
            spokenMap.put("${KEY_EXERCISE_SPOKEN}_$id", path)
        }
    }

    fun getExerciseSpokenData(id: Int?): String? {
        if (id != null) {
            return spokenMap.get("${KEY_EXERCISE_SPOKEN}_$id")
        }
        // A null id returns an empty string, while a known id with no saved path returns null.
        return ""
    }
}
