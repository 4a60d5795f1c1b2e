package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * Type of a subtask: its code, the template that shows it (e.g. "pre_exercise",
 * "intensive_listening"), a title and an icon URL.
 */
public class TaskType implements Serializable {
    private String code;
    private String template;
    private String title;
    private String icon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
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
