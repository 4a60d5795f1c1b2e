/*
 * One comment entry: a main comment, the comments listed under it (JSON gradCommentList) and its
 * floor number, all filled by Gson from the named keys.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskComment implements Serializable {

    private static final long serialVersionUID = -4588515446076837152L;

    @SerializedName("comment")
    private CommentInfo mMainComment;
    /**
     * Starts empty so an absent gradCommentList key gives an empty list; getSecondaryComments
     * hands out this same list, not a copy.
     */
    @SerializedName("gradCommentList")
    private List<CommentInfo> mSecondaryComments = new ArrayList<>();
    /**
     * An int, so a missing floor value leaves it at 0.
     */
    @SerializedName("floor")
    private int mFloor;

    public CommentInfo getMainComment() {
        return mMainComment;
    }

    public void setMainComment(final CommentInfo mainComment) {
        this.mMainComment = mainComment;
    }

    public List<CommentInfo> getSecondaryComments() {
        return mSecondaryComments;
    }

    public int getFloor() {
        return mFloor;
    }

    public void setFloor(final int floor) {
        this.mFloor = floor;
    }
}
