/*
 * Specializes the generic subtask record to carry intensive listening content.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2Record;

public class IntensiveSubTaskV2Record extends BaseSubtaskV2Record<IntensiveListeningRecordContent> {
}
