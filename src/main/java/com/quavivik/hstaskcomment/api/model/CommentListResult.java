/*
 * Binds the generic list response to CommentInfo elements and adds no members.
 */
package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CommentListResult extends BaseRequestListData<CommentInfo> {

}
