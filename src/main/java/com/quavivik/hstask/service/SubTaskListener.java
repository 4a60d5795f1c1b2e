package com.quavivik.hstask.service;

import com.quavivik.hstask.api.model.Task;

/**
 * Called through SubTaskDispatcher when a sub-task is read or completed, with its task's id.
 */
public interface SubTaskListener {

	void onSubTaskReading(String taskId, String subTaskId);

	void onSubTaskComplete(Task task, String taskId, String subTaskId);
}
