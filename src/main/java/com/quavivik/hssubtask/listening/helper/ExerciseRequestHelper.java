package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hsutils.AbsListenerManager;

/**
 * Process-wide notifier for the end of a listening dictation answer. Type 0 carries one boolean:
 * whether the answer counts as finished for the intensive listening screen.
 */
public class ExerciseRequestHelper extends AbsListenerManager<ExerciseRequestHelper.Listener> {
    public interface Listener {
        void onExerciseAnswerFinish(boolean isAnswerCorrect);
    }

    public static final int TYPE_ANSWER_FINISH = 0;
    private static volatile ExerciseRequestHelper instance = null;

    public static ExerciseRequestHelper getInstance() {
        if (instance == null) {
            synchronized (ExerciseRequestHelper.class) {
                if (instance == null) {
                    instance = new ExerciseRequestHelper();
                }
            }
        }
        return instance;
    }

    private ExerciseRequestHelper() {
        super();
    }

    @Override
    public void notifyAction(Listener listener, int type, Object... params) {
        if (listener == null) {
            return;
        }
        if (type == TYPE_ANSWER_FINISH) {
            boolean finished = params.length > 0 && params[0] instanceof Boolean && (Boolean) params[0];
            listener.onExerciseAnswerFinish(finished);
        }
    }
}
