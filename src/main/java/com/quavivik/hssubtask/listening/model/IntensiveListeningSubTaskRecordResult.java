/*
 * Binds the generic subtask record result to intensive listening records.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2RecordResult;

public class IntensiveListeningSubTaskRecordResult extends BaseSubtaskV2RecordResult<IntensiveSubTaskV2Record> {
}
