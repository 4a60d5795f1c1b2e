package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * A tag on a task. Its type says what it tells ("type" for the kind of lesson, "level" for the
 * level); TaskTagHelper picks tags by it.
 */
public class TaskTag implements Serializable {
    private String id;
    private String type;
    private String title;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
