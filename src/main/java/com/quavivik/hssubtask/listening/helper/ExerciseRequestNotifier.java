/*
 * Process-wide singleton that relays exercise-record request events to listeners kept by
 * AbsListenerManager. Callers pass a TYPE_ constant and its parameters, and notifyAction turns
 * that into one listener call.
 */
package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsutils.AbsListenerManager;

public class ExerciseRequestNotifier extends AbsListenerManager<ExerciseRequestNotifier.ExerciseRequestListener> {
    public static interface ExerciseRequestListener {
        public abstract boolean onExerciseRequestFail(BaseRequestSingleData result, int index);

        public abstract void onExerciseRequestStart();

        public abstract void onExerciseRequestSuccess(BaseRequestSingleData result, int index);
    }
    private static ExerciseRequestNotifier instance = null;
    public static final int TYPE_FAIL = 2;
    public static final int TYPE_START = 0;
    public static final int TYPE_SUCCESS = 1;

    public static ExerciseRequestNotifier getInstance() {
        // Created lazily on first use; the second null check inside the lock stops a thread that
        // waited for the lock from building another instance.
        if(ExerciseRequestNotifier.instance == null) {
            synchronized(ExerciseRequestNotifier.class) {
                if(ExerciseRequestNotifier.instance == null) {
                    ExerciseRequestNotifier.instance = new ExerciseRequestNotifier();
                }
            }
        }

        return ExerciseRequestNotifier.instance;
    }

    private ExerciseRequestNotifier() {
        super();
    }

    @Override
    public void notifyAction(ExerciseRequestListener listener, int type, Object... params) {
        // Success and fail need params[0] as the result and params[1] as a non-null Integer index,
        // or the cast or unboxing throws; start takes no parameters. Other type values are
        // ignored, and the boolean from onExerciseRequestFail is discarded.
        switch(type) {
            case TYPE_START: {
                listener.onExerciseRequestStart();
                break;
            }
            case TYPE_SUCCESS: {
                listener.onExerciseRequestSuccess(((BaseRequestSingleData) params[0]), ((int)(((Integer)params[1]))));
                break;
            }
            case TYPE_FAIL: {
                listener.onExerciseRequestFail(((BaseRequestSingleData) params[0]), ((int)(((Integer)params[1]))));
                break;
            }
        }
    }
}
