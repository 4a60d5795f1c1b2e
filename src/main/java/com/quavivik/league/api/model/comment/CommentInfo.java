/*
 * Comment record that Gson fills from JSON keys such as "ID", "user" and "imageList". It extends
 * RichContentInfo with author, time, media, like and reply state, and visibility. The constructor
 * gives both image lists empty values, and setters replace whole fields by reference.
 */
package com.quavivik.league.api.model.comment;

import com.google.gson.annotations.SerializedName;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.RichContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentInfo extends RichContentInfo implements Serializable {
    /**
     * Fixed so that objects written by Java serialization can still be read back after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -1742901450877989854L;
    public static final int TYPE_FIRST_GRADE = 1;
    public static final int TYPE_SECOND_GRADE = 2;
    public static final int VISIBLE_EVERYONE = 0;
    public static final int VISIBLE_POSTER = 1;

    @SerializedName("ID")
    private long mId;
    @SerializedName("user")
    private BaseCircleUserInfo mUser;
    @SerializedName("time")
    private long mTime;
    @SerializedName("audioPath")
    private String mAudioPath;
    @SerializedName("thumbImageList")
    private List<String> mThumbImages;
    @SerializedName("imageList")
    private List<String> mImages;
    /**
     * The like flag and the like count arrive as independent JSON values, and nothing here keeps
     * them in step.
     */
    @SerializedName("isLike")
    private boolean mIsLike;
    @SerializedName("likeCount")
    private int mLikeCount;
    @SerializedName("replyCount")
    private int mReplyCount;
    /**
     * types
     *
     * @see com.quavivik.league.api.model.comment.CommentInfo#VISIBLE_EVERYONE
     * @see com.quavivik.league.api.model.comment.CommentInfo#VISIBLE_POSTER
     */
    @SerializedName("visibility")
    private int mVisibility;

    /**
     * Empty lists let a comment without images be iterated without null checks, unless JSON
     * supplies null for either key or a setter passes null.
     */
    public CommentInfo() {
        mThumbImages = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    public long getId() {
        return mId;
    }

    public BaseCircleUserInfo getUser() {
        return mUser;
    }

    public long getTime() {
        return mTime;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this comment.
     */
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


    public void setId(long id) {
        this.mId = id;
    }

    public void setBaseCircleUserInfo(BaseCircleUserInfo baseCircleUserInfo) {
        this.mUser = baseCircleUserInfo;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    /**
     * Keeps the given reference without copying, so later changes to the caller's list show here,
     * and null is stored as is.
     */
    public void setThumbImages(List<String> images) {
        this.mThumbImages = images;
    }

    public void setImages(List<String> images) {
        this.mImages = images;
    }

    public void setLike(boolean like) {
        this.mIsLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setReplyCount(int replyCount) {
        this.mReplyCount = replyCount;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }
}
