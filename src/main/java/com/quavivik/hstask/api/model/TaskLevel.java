package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * Level of a subtask, as the server names it: an id and a title.
 */
public class TaskLevel implements Serializable {
    private String id;
    private String title;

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
}
