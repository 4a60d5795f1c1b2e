/*
 * Gson model of one comment, adding author, time, audio path, image lists, like state, counts and
 * visibility to the content text and extension inherited from RichContentInfo, which
 * CircleDetailRichTextUtil turns into display items.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentInfo extends RichContentInfo implements Serializable {
    /**
     * 评论可见性 所有人可见
     */
    public final static int VISIBLE_EVERYONE = 0;
    /**
     * 评论可见性 仅楼主可见
     */
    public final static int VISIBLE_POSTER   = 1;

    /**
     * 一级评论
     */
    public final static int TYPE_FIRST_GRADE = 1;
    /**
     * 二级评论
     */
    public final static int TYPE_SECOND_GRADE = 2;

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable after class changes, as
	 * long as the fields stay compatible.
	 */
	private static final long			serialVersionUID		= -1742901450877989854L;

    @SerializedName("ID")
    private String              mId;
    @SerializedName("user")
    private BaseCircleUserInfo  mUser;
    @SerializedName("time")
    private String              mTime;
    @SerializedName("audioPath")
    private String              mAudioPath;
    /**
     * Both image lists start empty, so a freshly constructed comment returns an empty list rather
     * than null. The getters hand out the live list, so a caller that modifies it changes this
     * comment.
     */
    @SerializedName("thumbImageList")
    private List<String>        mThumbImages = new ArrayList<String>();
    @SerializedName("imageList")
    private List<String>        mImages      = new ArrayList<String>();
    @SerializedName("isLike")
    private boolean             mIsLike;
    @SerializedName("likeCount")
    private int                 mLikeCount;
    @SerializedName("replyCount")
    private int                 mReplyCount;
    /**
     * Meant to hold VISIBLE_EVERYONE (0) or VISIBLE_POSTER (1); the setter does not check the
     * value.
     */
    @SerializedName("visibility")
    private int                 mVisibility;

    public String getId() {
        return mId;
    }

    public BaseCircleUserInfo getUser() {
        return mUser;
    }

    public String getTime() {
        return mTime;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public List<String> getThumbImages() {
        return mThumbImages;
    }

    public List<String> getImages() {
        return mImages;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Setter for the field that getUser reads, under a different name.
     */
    public void setBaseCircleUserInfo(BaseCircleUserInfo user) {
        mUser = user;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    /**
     * Stores the reference as given, so passing null replaces the empty default.
     */
    public void setThumbImages(List<String> thumbImages) {
        mThumbImages = thumbImages;
    }

    public void setImages(List<String> images) {
        mImages = images;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public void setReplyCount(int replyCount) {
        mReplyCount = replyCount;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }
}
