/*
 * Types a subtask detail result to hold one listening subtask.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2DetailResult;

public class ListeningSubtaskV2DetailResult extends BaseSubtaskV2DetailResult<ListeningSubtaskV2> {
}
