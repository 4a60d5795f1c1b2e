/*
 * Groups three change records, for favorites, comments and graded comments. Each uses the same
 * GradeCommentsModifiedItem shape: a comment count, a type code, an action code and a list of top
 * CommentInfo entries. Unlike the other models here, no field carries a @SerializedName
 * annotation. All members are plain get/set state with no validation.
 */
package com.quavivik.league.api.model;

import com.quavivik.league.api.model.comment.CommentInfo;

import java.io.Serializable;
import java.util.List;

public class GradeCommentsModified implements Serializable {
    private GradeCommentsModifiedItem favModify;
    private GradeCommentsModifiedItem commentModify;
    private GradeCommentsModifiedItem gradeCommentModify;

    public GradeCommentsModifiedItem getFavModify() {
        return favModify;
    }

    public void setFavModify(GradeCommentsModifiedItem favModify) {
        this.favModify = favModify;
    }

    public GradeCommentsModifiedItem getCommentModify() {
        return commentModify;
    }

    public void setCommentModify(GradeCommentsModifiedItem commentModify) {
        this.commentModify = commentModify;
    }

    public GradeCommentsModifiedItem getGradeCommentModify() {
        return gradeCommentModify;
    }

    public void setGradeCommentModify(GradeCommentsModifiedItem gradeCommentModify) {
        this.gradeCommentModify = gradeCommentModify;
    }

    /**
     * GradeCommentsModifiedItem is an inner, non-static class, so each instance holds a reference
     * to an enclosing GradeCommentsModified. Java serialization writes that enclosing object along
     * with the item.
     */
    public class GradeCommentsModifiedItem implements Serializable {
        private int commentCount;
        private int type;
        private int action;
        private List<CommentInfo> topComments;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public List<CommentInfo> getTopComments() {
            return topComments;
        }

        public void setTopComments(List<CommentInfo> topComments) {
            this.topComments = topComments;
        }
    }
}
