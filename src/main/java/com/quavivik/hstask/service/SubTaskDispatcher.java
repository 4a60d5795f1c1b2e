package com.quavivik.hstask.service;

import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsutils.ListenerDispatcher;

public class SubTaskDispatcher extends ListenerDispatcher<SubTaskListener> {

	private SubTaskDispatcher() {
	}

	private static SubTaskDispatcher instance;

	public static SubTaskDispatcher getInstance() {
		if (null == instance) {
			instance = new SubTaskDispatcher();
		}

		return instance;
	}

	public static final int EVENT_SUB_TASK_COMPLETE = 1;
	public static final int EVENT_SUB_TASK_READING = 2;

	/**
	 * COMPLETE needs (Task, task id, sub-task id) and READING needs (task id, sub-task id).
	 * Shorter or null arrays skip the listener, and unknown ids are ignored.
	 */
	@Override
	public void onDispatch(SubTaskListener listener, int eventId, Object... args) {
		switch (eventId) {
			case EVENT_SUB_TASK_COMPLETE:
				if (null != args && args.length > 2)
					listener.onSubTaskComplete((Task) args[0], args[1].toString(), args[2].toString());
				else return;
				break;
			case EVENT_SUB_TASK_READING:
				if (null != args && args.length > 1)
					listener.onSubTaskReading(args[0].toString(), args[1].toString());
		}
	}
}
