/*
 * Represents one comment floor on a topic. It holds the main comment, its floor number, the
 * second-level comments under it and a summary of the related topic. Each of these is mapped from
 * JSON and has a getter, and every one except the second-level list also has a setter.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.league.api.model.comment.CommentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicComment implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized comments fail to
     * load.
     */
    private static final long serialVersionUID = -4588515446076837152L;

    /**
     * 评论主体
     */
    @SerializedName("comment")
    private CommentInfo mMainComment;

    /**
     * 评论楼层
     */
    @SerializedName("floor")
    private int mFloor;

    /**
     * 二级评论
     */
    @SerializedName("gradCommentList")
    private List<CommentInfo> mSecondaryComments = new ArrayList<CommentInfo>();

    /**
     * 评论关联的话题概要
     */
    @SerializedName("relationTopic")
    private TopicInfo mRelationTopic;

    public CommentInfo getMainComment() {
        return mMainComment;
    }

    public void setMainComment(CommentInfo mainComment) {
        mMainComment = mainComment;
    }

    /**
     * Returns the live list, which starts empty when gradCommentList is absent; with no setter,
     * callers change it through this returned list.
     */
    public List<CommentInfo> getSecondaryComments() {
        return mSecondaryComments;
    }

    public int getFloor() {
        return mFloor;
    }

    public void setFloor(int floor) {
        mFloor = floor;
    }

    public TopicInfo getRelationTopic() {
        return mRelationTopic;
    }

    public void setRelationTopic(TopicInfo relationTopic) {
        mRelationTopic = relationTopic;
    }
}
