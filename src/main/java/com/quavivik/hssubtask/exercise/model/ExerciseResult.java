/*
 * A list-style request result whose items are ExerciseListeningResultData; it adds nothing beyond
 * that type argument.
 */
package com.quavivik.hssubtask.exercise.model;

import com.quavivik.content.exerciselistener.model.ExerciseListeningResultData;
import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class ExerciseResult extends BaseRequestListData<ExerciseListeningResultData> {
}
