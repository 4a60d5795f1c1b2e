/*
 * A single-item request result whose payload is subtask detail data wrapping an ExerciseSubTask.
 */
package com.quavivik.hssubtask.exercise.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hssubtask.model.SubTaskDetailData;

public class ExerciseSubTaskResult extends BaseRequestSingleData<SubTaskDetailData<ExerciseSubTask>> {
}
