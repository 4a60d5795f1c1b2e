package com.quavivik.hstask.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether one subtask of a task is paid for, as the paid-filter request answers it.
 */
public class TaskPaidFilterData implements Serializable {
    private String id;
    @SerializedName("is_paid")
    private boolean isPaid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }
}
