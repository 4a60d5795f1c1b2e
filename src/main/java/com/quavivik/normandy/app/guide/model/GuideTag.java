package com.quavivik.normandy.app.guide.model;

import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.List;

/**
 * One interest offered by the guide (node /api/v1/recommends/guide), with the lessons recommended
 * for it. isSelected may come preset from the server and follows the user's choice.
 */
public class GuideTag implements Serializable {

    private String id;
    private String title;
    private boolean isSelected;
    private List<Task> tasks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
