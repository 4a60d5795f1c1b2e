/*
 * Binds the generic subtask V2 detail result to ExerciseListeningSubtaskV2, adding no members.
 */
package com.quavivik.hssubtask.exercise.api;

import com.quavivik.hssubtask.model.BaseSubtaskV2DetailResult;

public class ExerciseListeningSubtaskV2DetailResult extends BaseSubtaskV2DetailResult<ExerciseListeningSubtaskV2> {
}
