/*
 * Serializable holder for one subtask detail: the subtask typed as T, a Task, and a list of
 * recommended tasks. It has only plain getters and setters, so any field stays null until it is
 * set.
 */
package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.List;

/**
 * T lets callers keep a concrete SubTask subclass without casting.
 */
public class SubTaskDetailData<T extends SubTask> implements Serializable {

    private List<Task> recommendTasks;
    private T subtask;
    private Task task;

    public List<Task> getRecommendTasks() {
        return recommendTasks;
    }

    public void setRecommendTasks(List<Task> recommendTasks) {
        this.recommendTasks = recommendTasks;
    }

    public T getSubtask() {
        return subtask;
    }

    public void setSubtask(T subtask) {
        this.subtask = subtask;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
