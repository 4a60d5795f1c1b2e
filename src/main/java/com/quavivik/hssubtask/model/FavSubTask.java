package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;

/**
 * One entry of the user's favourites (GET /api/v1/me/favorites): the favourited subtask, its task,
 * the title and image shown in the list and when it was added.
 */
public class FavSubTask implements Serializable {
    private String title;
    private String imgUrl;
    private String createDate;
    private Task task;
    private SubTask subtask;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public SubTask getSubtask() {
        return subtask;
    }

    public void setSubtask(SubTask subtask) {
        this.subtask = subtask;
    }
}
