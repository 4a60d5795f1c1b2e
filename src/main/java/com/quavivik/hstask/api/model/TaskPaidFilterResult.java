/*
 * Binds the direct-list response wrapper to TaskPaidFilterData items.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

public class TaskPaidFilterResult extends BaseRequestDirectListData<TaskPaidFilterData> {
}
