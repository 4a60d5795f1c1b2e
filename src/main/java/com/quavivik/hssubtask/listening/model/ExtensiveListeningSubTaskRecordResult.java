/*
 * Binds the generic subtask record result to extensive listening records.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2RecordResult;

public class ExtensiveListeningSubTaskRecordResult extends BaseSubtaskV2RecordResult<ExtensiveSubTaskV2Record> {
}
