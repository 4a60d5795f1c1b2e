package com.quavivik.hstask.service;

import com.quavivik.hstask.api.model.Task;

/**
 * Called through SubTaskDispatcher when a sub-task is read or completed, with its source.
 */
public interface SubTaskListener {

	void onSubTaskReading(String subTaskId, String from);

	void onSubTaskComplete(Task parent, String subTaskId, String from);
}
