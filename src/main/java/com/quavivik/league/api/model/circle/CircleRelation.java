/*
 * Serializable record of one interaction: who acted (a BaseCircleUserInfo), their text, the title
 * and text of the target, a time, the topic and comment IDs, a target type and the circle name.
 * Each field maps one-to-one from a JSON key and has both a getter and a setter.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CircleRelation implements Serializable {
    @SerializedName("user")
    private BaseCircleUserInfo mUser;
    /**
     * The only field without the m prefix; its accessors are still named getContent and
     * setContent.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("targetTitle")
    private String mTargetTitle;
    @SerializedName("targetContent")
    private String mTargetContent;
    /**
     * A long read as-is from "time"; no unit conversion happens here.
     */
    @SerializedName("time")
    private long mTime;
    @SerializedName("topicID")
    private long mTopicId;
    /**
     * commentID and targetType are primitives, so each is 0 when its key is absent.
     */
    @SerializedName("commentID")
    private long mCommentId;
    /**
     * A plain int with no constant set declared in this class.
     */
    @SerializedName("targetType")
    private int mTargetType;
    @SerializedName("circleName")
    private String mCircleName;


    public BaseCircleUserInfo getUser() {
        return mUser;
    }

    public String getContent() {
        return content;
    }

    public String getTargetTitle() {
        return mTargetTitle;
    }

    public String getTargetContent() {
        return mTargetContent;
    }

    public long getTime() {
        return mTime;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public String getCircleName() {
        return mCircleName;
    }

    public void setUser(BaseCircleUserInfo mUser) {
        this.mUser = mUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargetTitle(String mTargetTitle) {
        this.mTargetTitle = mTargetTitle;
    }

    public void setTargetContent(String mTargetContent) {
        this.mTargetContent = mTargetContent;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public void setTopicId(long mTopicId) {
        this.mTopicId = mTopicId;
    }

    public long getCommentId() {
        return mCommentId;
    }

    public void setCommentId(long mCommentId) {
        this.mCommentId = mCommentId;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public void setTargetType(int mTargetType) {
        this.mTargetType = mTargetType;
    }

    public void setCircleName(String mCircleName) {
        this.mCircleName = mCircleName;
    }
}
