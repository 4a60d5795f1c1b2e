package com.quavivik.hssubtask.exercise.api;

import com.quavivik.content.exerciselistener.model.ExerciseListeningCmsData;
import com.quavivik.hssubtask.model.BaseSubtaskV2;

/**
 * Exercise of listen
 */

public class ExerciseListeningSubtaskV2 extends BaseSubtaskV2<ExerciseListeningCmsData> {
}
