/*
 * Detail response type carrying a lesson slide sub-task.
 */
package com.quavivik.hssubtask.slide.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2DetailResult;

public class LessonSlideSubTaskResult extends BaseSubtaskV2DetailResult<LessonSlideSubTask> {
}
