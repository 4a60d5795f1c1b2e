/*
 * Specializes the generic subtask record to carry extensive listening content.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2Record;

public class ExtensiveSubTaskV2Record extends BaseSubtaskV2Record<ExtensiveListeningRecordContent> {
}
