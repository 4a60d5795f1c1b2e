/*
 * Bundles a topic's TopicInfo and TopicComment with the list of RichTextItemModel parts, which
 * ISubListModel exposes as the sub list.
 */
package com.quavivik.league.api.model;

import com.quavivik.hsview.swiperefresh.model.ISubListModel;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;

import java.util.List;

/**
 * 话题详情Model
 *
 */
public class TopicDetailModel implements ISubListModel<RichTextItemModel> {
    /** 话题基本信息 */
    private TopicInfo mTopicInfo;
    /** 话题评论 */
    private TopicComment mTopicComment;
    /**
     * Null until setSubList is called. getSubList returns the stored list itself, so edits made
     * through either side are shared.
     */
    private List<RichTextItemModel> mSubList;

    public TopicInfo getTopicInfo() {
        return mTopicInfo;
    }

    public void setTopicInfo(TopicInfo mTopicInfo) {
        this.mTopicInfo = mTopicInfo;
    }

    public TopicComment getTopicComment() {
        return mTopicComment;
    }

    public void setTopicComment(
            TopicComment topicComment) {
        this.mTopicComment = topicComment;
    }

    @Override
    public List<RichTextItemModel> getSubList() {
        return mSubList;
    }

    @Override
    public void setSubList(List<RichTextItemModel> subList) {
        this.mSubList = subList;
    }
}
