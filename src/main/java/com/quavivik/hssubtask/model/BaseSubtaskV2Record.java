/*
 * Serializable pair of a SubTask and a typed content record, with plain accessors and no checks.
 */
package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;

public class BaseSubtaskV2Record<T extends Serializable> implements Serializable {

    private SubTask subtask;

    private T content;

    public SubTask getSubTask() {
        return subtask;
    }

    public void setSubTask(SubTask subTask) {
        this.subtask = subTask;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T record) {
        this.content = record;
    }
}
