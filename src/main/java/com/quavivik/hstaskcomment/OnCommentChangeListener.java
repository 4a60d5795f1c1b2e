/*
 * Single-method callback that receives one CommentChangeLog describing a comment change.
 */
package com.quavivik.hstaskcomment;

import com.quavivik.hstaskcomment.api.model.CommentChangeLog;

public interface OnCommentChangeListener {
    void onCommentChange(CommentChangeLog log);
}
