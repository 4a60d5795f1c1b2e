/*
 * Binds the generic list response to CommentInfo items for deserialization.
 */
package com.quavivik.league.api.model.comment;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CommentListResult extends BaseRequestListData<CommentInfo> {

}
