/*
 * Binds the shared list response wrapper to Task items.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class TaskListResult extends BaseRequestListData<Task> {

}
