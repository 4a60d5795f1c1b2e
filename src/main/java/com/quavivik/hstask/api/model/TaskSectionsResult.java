/*
 * Binds the direct-list response wrapper to TaskSection items.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

public class TaskSectionsResult extends BaseRequestDirectListData<TaskSection> {
}
