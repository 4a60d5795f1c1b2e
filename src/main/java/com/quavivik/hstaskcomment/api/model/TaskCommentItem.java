/*
 * Wraps a TaskComment together with the RichTextItemModel pieces shown for it, exposed through
 * ISubListModel so list code can reach those pieces.
 */
package com.quavivik.hstaskcomment.api.model;

import com.quavivik.hsview.swiperefresh.model.ISubListModel;

import java.util.List;

public class TaskCommentItem implements ISubListModel<RichTextItemModel> {

    private TaskComment taskComment;

    /**
     * Null until setSubList is called; getSubList returns whatever list was last set.
     */
    private List<RichTextItemModel> subList;

    public TaskComment getTaskComment() {
        return taskComment;
    }

    public void setTaskComment(TaskComment taskComment) {
        this.taskComment = taskComment;
    }

    @Override
    public List<RichTextItemModel> getSubList() {
        return subList;
    }

    @Override
    public void setSubList(List<RichTextItemModel> list) {
        this.subList = list;
    }
}
