/*
 * Types a direct list response as a list of listening subtasks.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

public class ListeningPlayListResult extends BaseRequestDirectListData<ListeningSubtaskV2> {
}
