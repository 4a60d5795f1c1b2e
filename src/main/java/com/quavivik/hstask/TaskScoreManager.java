package com.quavivik.hstask;

import com.quavivik.hsutils.ListenerDispatcher;

/**
 * Tells the lesson cards that a subtask got a new score (after an exercise), so they can show it
 * without reloading.
 */
public class TaskScoreManager extends ListenerDispatcher<TaskScoreManager.TaskScoreChangedListener> {

    public interface TaskScoreChangedListener {
        void onChanged(String subTaskId, float score);
    }

    private static final int EVENT_SCORE_CHANGED = 1;

    private static TaskScoreManager instance;

    private TaskScoreManager() {
    }

    public static synchronized TaskScoreManager getInstance() {
        if (instance == null) {
            instance = new TaskScoreManager();
        }
        return instance;
    }

    public void notifyScoreChanged(String subTaskId, float score) {
        dispatch(EVENT_SCORE_CHANGED, subTaskId, score);
    }

    @Override
    public void onDispatch(TaskScoreChangedListener listener, int eventId, Object... args) {
        if (eventId == EVENT_SCORE_CHANGED && args != null && args.length > 1) {
            listener.onChanged((String) args[0], (Float) args[1]);
        }
    }
}
