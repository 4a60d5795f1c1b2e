/*
 * Fixes the V2 sub-task's payload type to the lesson slide list.
 */
package com.quavivik.hssubtask.slide.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2;

public class LessonSlideSubTask extends BaseSubtaskV2<LessonSlideList> {
}
