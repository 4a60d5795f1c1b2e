/*
 * Builds the detail model of a topic. The main comment's content is split into paragraphs, each
 * paragraph is rendered by CircleDetailRichTextUtil against the main comment's shared extension,
 * and the items are attached in order to a TaskCommentItem holding the topic.
 */
package com.quavivik.hstaskcomment.richtext;

import com.quavivik.common.util.Logger;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hstaskcomment.api.model.RichContentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailBuilder {

    public static boolean isOwnComment(TaskComment topic) {
        // False for a null topic or main comment; otherwise compares the author's id with the
        // signed-in account's id.
        return topic != null && topic.getMainComment() != null && topic.getMainComment().getUser().getId() == AccountManager.INSTANCE.getUserId();
    }

    public static TaskCommentItem buildTopicDetail(TaskComment topic) {
        TaskCommentItem detailItem = new TaskCommentItem();
        detailItem.setTaskComment(topic);
        List<String> paragraphs = CircleDetailRichTextUtil.splitParagraphs(topic.getMainComment().getContent());
        List<RichTextItemModel> list = new ArrayList<RichTextItemModel>();
        for (String paragraph : paragraphs) {
            Logger.log("getTopicDetailModel? " + paragraph);
            RichContentInfo contentInfo = new RichContentInfo();
            // Each paragraph gets its own RichContentInfo but shares the extension, so a marker
            // number in any paragraph still indexes the full image and audio lists.
            contentInfo.setContent(paragraph);
            contentInfo.setContentExt(topic.getMainComment().getContentExt());
            list.addAll(CircleDetailRichTextUtil.getRichTextItems(contentInfo));
        }
        for (RichTextItemModel item : list) {
        }
        detailItem.setSubList(list);
        return detailItem;
    }

}
