package com.quavivik.hstask.api.model;

import com.quavivik.hsview.swiperefresh.model.ISubListModel;

import java.io.Serializable;
import java.util.List;

/**
 * One section (unit) of a task: its title, its subtasks, and the subtask the learner is on. As a
 * group of the task menu's expandable list, its sub-list is its subtasks.
 */
public class TaskSection implements ISubListModel<SubTask>, Serializable {
    private String id;
    private String title;
    private List<SubTask> subtasks;
    private SubTask currentSubtask;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubTask> getSubtasks() {
        return subtasks;
    }

    public void setSubtasks(List<SubTask> subtasks) {
        this.subtasks = subtasks;
    }

    @Override
    public List<SubTask> getSubList() {
        return subtasks;
    }

    @Override
    public void setSubList(List<SubTask> subList) {
        this.subtasks = subList;
    }

    public SubTask getCurrentSubTask() {
        return currentSubtask;
    }

    public void setCurrentSubTask(SubTask currentSubtask) {
        this.currentSubtask = currentSubtask;
    }
}
