/*
 * Models one topic in a circle. On top of the content text and attachments inherited from
 * RichContentInfo, it holds who posted it and where, its audio and images, embedded comments,
 * counters, status flags, share link and times. All of these are mapped from JSON. Lists start
 * empty, and the getters return the live lists. Implementing IExpBaseItemModel obliges it to
 * report an item type name.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsview.swiperefresh.model.IExpBaseItemModel;
import com.quavivik.league.api.model.comment.CommentInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicInfo extends RichContentInfo implements IExpBaseItemModel {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized topics fail to
     * load.
     */
    private static final long serialVersionUID = -63889689024980490L;
    /**
     * ID ：编号；
     */
    @SerializedName("ID")
    private long mId;

    /**
     * 话题发布人信息
     */
    @SerializedName("poster")
    private BaseCircleUserInfo mPoster;

    /**
     * 所属圈子信息
     */
    @SerializedName("source")
    private CircleInfo mCircleInfo;

    /**
     * 标题
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * 语音下载地址
     */
    @SerializedName("audioPath")
    private String mAudioPath;

    /**
     * 缩略图列表
     */
    @SerializedName("thumbImageList")
    private List<String> mThumbImages = new ArrayList<String>();

    /**
     * 大图列表
     */
    @SerializedName("imageList")
    private List<String> mImages = new ArrayList<String>();

    /**
     * 评论信息
     */
    @SerializedName("commentList")
    private List<CommentInfo> mCommentInfos = new ArrayList<CommentInfo>();

    /**
     * 是否喜欢
     */
    @SerializedName("isLike")
    private boolean mIsLike;

    /**
     * 喜欢数
     */
    @SerializedName("likeCount")
    private int mLikeCount;

    /**
     * 回复数
     */
    @SerializedName("replyCount")
    private int mReplyCount;

    //是否是置顶
    @SerializedName("isTop")
    private boolean mIsTop;

    //是否是精华
    @SerializedName("isBest")
    private boolean mIsBest;

    //是否是hot
    @SerializedName("isHot")
    private boolean mIsHot;

    /**
     * 分享链接
     */
    @SerializedName("shareLink")
    private String mShareLink;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    private long mCreatedTime;

    @SerializedName("tagID")
    private long mTagID;

    //最新回复时间
    @SerializedName("lastReplyTime")
    private long mLastReplyTime;

    public long getId() {
        return mId;
    }

    /**
     * Null when poster is absent from the JSON, because the field has no default; getCircleInfo
     * behaves the same way.
     */
    public BaseCircleUserInfo getPoster() {
        return mPoster;
    }

    public CircleInfo getCircleInfo() {
        return mCircleInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * Returns the live list, which starts empty when thumbImageList is absent, so callers that
     * modify it change this topic; getImages works the same way.
     */
    public List<String> getThumbImages() {
        return mThumbImages;
    }

    public List<String> getImages() {
        return mImages;
    }

    /**
     * The getter is isLike but the setter is setLike; top, best and hot follow the same naming
     * pattern.
     */
    public boolean isLike() {
        return mIsLike;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public boolean isBest() {
        return mIsBest;
    }

    public boolean isHot() {
        return mIsHot;
    }

    public String getShareLink() {
        return mShareLink;
    }

    /**
     * Raw long from createTime, with no unit conversion here; lastReplyTime is handled the same
     * way.
     */
    public long getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * Returns the live embedded comment list, which starts empty when commentList is absent.
     */
    public List<CommentInfo> getCommentInfos() {
        return mCommentInfos;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setPoster(BaseCircleUserInfo poster) {
        mPoster = poster;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        mCircleInfo = circleInfo;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    /**
     * Replaces the list outright, so passing null makes getThumbImages return null afterwards;
     * setImages and setCommentInfos behave the same way.
     */
    public void setThumbImages(List<String> thumbImages) {
        mThumbImages = thumbImages;
    }

    public void setImages(List<String> images) {
        mImages = images;
    }

    /**
     * Changes only the flag; likeCount is not adjusted, so callers must update both together.
     */
    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    /**
     * Stored as given; nothing here ties it to the size of the embedded comment list.
     */
    public void setReplyCount(int replyCount) {
        mReplyCount = replyCount;
    }

    public void setTop(boolean isTop) {
        mIsTop = isTop;
    }

    public void setBest(boolean isBest) {
        mIsBest = isBest;
    }

    public void setHot(boolean isHot) {
        mIsHot = isHot;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    public long getLastReplyTime() {
        return mLastReplyTime;
    }

    public void setLastReplyTime(long lastReplyTime) {
        mLastReplyTime = lastReplyTime;
    }

    public void setCommentInfos(List<CommentInfo> commentInfos) {
        mCommentInfos = commentInfos;
    }

    @Override
    public String getItemTypeName() {
        // Returns the simple class name "TopicInfo". Because the class literal is fixed,
        // subclasses also return "TopicInfo", and renaming the class changes the value.
        return TopicInfo.class.getSimpleName();
    }
}
