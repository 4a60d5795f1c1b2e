/*
 * Paged list response whose items are TaskComment entries; all behaviour comes from
 * BaseRequestListData.
 */
package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class TaskCommentListResult extends BaseRequestListData<TaskComment> {
	
}
