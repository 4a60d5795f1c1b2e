package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * The language a task teaches; its name is the "lang" value the task requests send.
 */
public class TaskLanguage implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
