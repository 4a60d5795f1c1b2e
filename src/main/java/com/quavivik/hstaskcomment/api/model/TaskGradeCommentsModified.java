/*
 * Carries three change records, for favourites, comments and grade comments, each holding a count,
 * a type code, an action code and a list of top comments.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;
import java.util.List;

public class TaskGradeCommentsModified implements Serializable {
	
	/**
	 * Each of the three records stays null until its setter is called.
	 */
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
	 * Declared as an inner, non-static class, so every item holds a reference to an enclosing
	 * TaskGradeCommentsModified, can only be created through one, and Java serialization of an
	 * item also writes that outer object.
	 */
	public class GradeCommentsModifiedItem implements Serializable{
		
		private int commentCount;
		
		private int type;
		
		private int action;
		
		/**
		 * Has no default value and stays null until setTopComments is called.
		 */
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
