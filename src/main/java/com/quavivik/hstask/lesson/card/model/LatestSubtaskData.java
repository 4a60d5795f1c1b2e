/*
 * Holds the server's answer about a task's latest updates: a unit id and its updated subtasks,
 * each paired with its update time. Gson fills the fields by name, and subTask comes from the
 * "subtask" key.
 */
package com.quavivik.hstask.lesson.card.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;
import java.util.List;

/**
 * The unit (id) holding a task's most recently updated subtasks, newest first.
 */
public class LatestSubtaskData implements Serializable {
    private String id;
    private List<LatestSubtask> subtasks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LatestSubtask> getSubtasks() {
        return subtasks;
    }

    public void setSubtasks(List<LatestSubtask> subtasks) {
        this.subtasks = subtasks;
    }

    /**
     * One updated subtask and when it was updated.
     */
    public static class LatestSubtask implements Serializable {
        /**
         * Kept as the server's text; nothing here parses it as a time, so its format is whatever
         * the server sends.
         */
        private String updated_at;
        @SerializedName("subtask")
        private SubTask<Object> subTask;

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public SubTask<Object> getSubTask() {
            return subTask;
        }

        public void setSubTask(SubTask<Object> subTask) {
            this.subTask = subTask;
        }
    }
}
